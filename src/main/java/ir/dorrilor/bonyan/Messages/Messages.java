/*
 * Holds fixed user-facing message texts as public string constants for connection failures, server
 * errors, parse errors and a successful request, shared across the app.
 */
package ir.dorrilor.bonyan.Messages;

public class Messages {
    public static final String InternetConnectionError = "شما به اینترنت متصل نیستید. لطفا به اینترنت متصل شوید!";
    public static final String MainServerError = "خطا در برقراری ارتباط با سرور اصلی";
    public static final String ServerError = "خطا در برقراری ارتباط با سرور";
    public static final String ServerMessageParseError = "شما به اینترنت متصل نیستید. لطفا به اینترنت متصل شوید*";
    public static final String GeneralSuccessMessage = "درخواست شما با موفقیت انجام شد";
}
