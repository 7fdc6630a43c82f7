/*
 * Declares an empty package-private class named costField with no members.
 */
package form.report;

class costField {}
