package common;

import entity.Site;
import entity.User;
import entity.Usergroupaccess;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.persistence.EntityManager;

/**
 * The logged-in user, the names of the rights that the user's group holds with status 'A', and
 * the shop's site "01", where new sales orders are made. Passwords are stored as salted PBKDF2
 * hashes, "pbkdf2$salt$hash" in Base64.
 */
public class LoginInfo {

    private static final String HASH_PREFIX = "pbkdf2$";

    private static User user;
    private static Site site;
    private static final Set<String> rights = new HashSet<>();

    public static User getUser() {
        return user;
    }

    public static void setUser(User user, EntityManager entityManager) {
        LoginInfo.user = user;
        site = entityManager.find(Site.class, "01");
        rights.clear();
        entityManager.refresh(user.getGroupCode());
        for (Usergroupaccess access : user.getGroupCode().getUsergroupaccessList()) {
            if (access.getStatus() == 'A') {
                rights.add(access.getAccessName().getAccessName());
            }
        }
    }

    public static Site getSite() {
        return site;
    }

    public static boolean hasRights(String name) {
        return rights.contains(name);
    }

    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hash(password, salt);
    }

    public static boolean isHashed(String stored) {
        return stored.startsWith(HASH_PREFIX);
    }

    /** True when the password matches the stored one; one stored before hashing is compared as it is. */
    public static boolean checkPassword(String stored, String password) {
        if (!isHashed(stored)) {
            return stored.equals(password);
        }
        byte[] salt = Base64.getDecoder().decode(stored.split("\\$")[1]);
        return MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8), hash(password, salt).getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String password, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
            return HASH_PREFIX + Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(hash);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
