/*
 * Declares an empty package-private class named param with no members.
 */
package form.report;

class param {}
