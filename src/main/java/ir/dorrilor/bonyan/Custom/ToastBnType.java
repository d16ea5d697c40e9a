/*
 * The four toast kinds; ToastBn.GetColor maps each one to a background colour.
 */
package ir.dorrilor.bonyan.Custom;

public enum ToastBnType {
    Error,
    Info,
    Success,
    Warning
}
