/*
 * Empty class with no fields, methods or behaviour.
 */
package mx.com.renveren.southapplite.Adaptadores;

public class HeaderVuewHolder {
}
