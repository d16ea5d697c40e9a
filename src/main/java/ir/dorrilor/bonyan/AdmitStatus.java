/*
 * Stages of an admission, from admission through result delivery, plus None.
 */
package ir.dorrilor.bonyan;

enum AdmitStatus {
    Admit,
    Pay,
    SampleDelivery,
    Separation,
    PartyDelivery,
    ResultEntry,
    ResultCompleted,
    ResultAccepted,
    ResultPrinted,
    ResultDelivered,
    None
}
