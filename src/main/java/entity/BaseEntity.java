/*
 * Gives every entity a shared PropertyChangeSupport and abstract audit accessors that each
 * subclass maps to its own columns. It also provides the create and update steps that stamp those
 * columns with the logged-in user and the current time. Alongside these it builds the validation
 * messages that subclasses return from getSaveError.
 */
package entity;

import common.LoginInfo;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Calendar;
import java.util.Date;

public abstract class BaseEntity {

    /**
     * Marked transient, so Java serialization leaves it out. It is built in the field initializer,
     * before any subclass constructor body runs, which lets subclass constructors call create()
     * and fire events.
     */
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public abstract String getCreatedID();

    public abstract void setCreatedID(String createdID);

    public abstract Date getCreatedDate();

    public abstract void setCreatedDate(Date createdDate);

    public abstract String getUpdatedID();

    public abstract void setUpdatedID(String updatedID);

    public abstract Date getUpdatedDate();

    public abstract void setUpdatedDate(Date updatedDate);

    public abstract Object getPrimarykey();

    /** msgNoError() when the entity may be saved, else the message of the first missing value. */
    public abstract String getSaveError();

    /** Stamps the creator; before anyone has logged in the creator is "auto". */
    public final void create() {
        setCreatedID(currentUser());
        setCreatedDate(new Date());
    }

    public final void update() {
        // Each call overwrites the previous updater and time, so only the latest edit is kept.
        setUpdatedID(currentUser());
        setUpdatedDate(new Date());
    }

    private static String currentUser() {
        // Both create() and update() come here, so the same "auto" fallback also applies to the
        // updated columns.
        return LoginInfo.getUser() == null ? "auto" : LoginInfo.getUser().getUserCode();
    }

    /** The date at midnight, as the DATE columns keep it. */
    public static Date midnight(Date date) {
        // Uses a calendar in the default time zone; for example 15:42:07.250 on a given day
        // becomes 00:00:00.000 on that same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public String msgNoError() {
        return "";
    }

    public String msgValueRequired(String field) {
        // For example msgValueRequired("Bank Code") yields "Bank Code is required."
        return field + " is required.";
    }

    public String msgValueCannotBeLessThan(String field, String other) {
        return field + " cannot be less than " + other + ".";
    }

    public String msgStringMustBeAtLeast(String field, String length) {
        return field + " must be at least " + length + " characters.";
    }
}
