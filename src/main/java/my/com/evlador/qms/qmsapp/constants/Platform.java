/*
 * Names three platform kinds as bare constants with no codes attached.
 */
package my.com.evlador.qms.qmsapp.constants;

public enum Platform {
    DEFAULT,
    IOS,
    HMS
}
