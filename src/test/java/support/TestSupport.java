package support;

import common.LoginInfo;

import entity.User;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.SwingUtilities;

/**
 * Shared test setup: the program's own database `acme`, reset from the shipped SQL file, the
 * seeded admin logged in, running steps on the Swing thread, and SQL run on the database itself,
 * outside the forms' entity managers. Dialogs are answered by {@link Dialogs}.
 */
public class TestSupport {

    public interface Step {

        void run() throws Exception;
    }

    /** Drops and recreates the acme database from src/main/resources/acme.sql. */
    public static void resetDatabase() throws Exception {
        Process p = new ProcessBuilder("mariadb", "-uroot")
                .redirectInput(new File("src/main/resources/acme.sql"))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IllegalStateException(out);
        }
        Persistence.createEntityManagerFactory("PU").getCache().evictAll();
    }

    public static EntityManager newEntityManager() {
        return Persistence.createEntityManagerFactory("PU").createEntityManager();
    }

    /** Resets the database and the dialog answers and logs in the seeded admin. */
    public static EntityManager resetAndLogin() throws Exception {
        resetDatabase();
        Dialogs.reset();
        EntityManager em = newEntityManager();
        LoginInfo.setUser(em.find(User.class, "admin"), em);
        return em;
    }

    /** Runs the step on the Swing thread and waits for it, rethrowing what it throws. */
    public static void onEdt(Step step) throws Exception {
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null) {
            throw thrown[0];
        }
    }

    /** Runs one update statement, the values bound to its ? marks in order. */
    public static void exec(String sql, Object... values) throws Exception {
        query(sql, values);
    }

    /**
     * Runs one statement, the values bound to its ? marks in order, and returns the first row of
     * its result: the value of its one column, or the list of its values when it has several;
     * null when it has no row or is an update.
     */
    public static Object query(String sql, Object... values) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/acme", "root", "");
                PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ResultSet rs = ps.execute() ? ps.getResultSet() : null;
            if (rs == null || !rs.next()) {
                return null;
            }
            List<Object> row = new ArrayList<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                row.add(rs.getObject(i));
            }
            return row.size() == 1 ? row.get(0) : row;
        }
    }
}
