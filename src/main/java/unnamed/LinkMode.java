/*
 * Two constants, CONNECT and SET_PARENT, with no fields or behavior.
 */
package unnamed;

enum LinkMode {
    CONNECT, SET_PARENT;
}
