package support;

import common.LoginInfo;

import entity.User;

import java.io.File;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;
import javax.swing.SwingUtilities;

/**
 * Shared test setup: the program's own database `acme`, reset from the shipped SQL file, the
 * seeded admin logged in, and running steps on the Swing thread. Dialogs are answered by
 * {@link Dialogs}.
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
}
