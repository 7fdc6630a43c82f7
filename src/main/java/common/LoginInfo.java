package common;

import entity.Site;
import entity.User;
import entity.Usergroupaccess;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.EntityManager;

/**
 * The logged-in user, the names of the rights that the user's group holds with status 'A', and
 * the shop's site "01", where new sales orders are made.
 */
public class LoginInfo {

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
}
