/*
 * Binds a list of ResultItemInfo rows to list rows that show admission id, date, status and debt,
 * and wires each row's button either to online debt payment or to fetching the result PDF. getView
 * picks the button's role from the debt amount, the debt flag and whether a merchant id is set.
 * The click then calls payDebt or downloadResult. downloadResult passes the link and file name to
 * a shared runnable through static fields and starts it on a new thread. It polls a volatile field
 * until the thread replaces the "START" marker, then opens the saved file in a PDF viewer.
 */
package ir.dorrilor.bonyan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;
import ir.dorrilor.bonyan.Web.ConstantString;
import ir.dorrilor.bonyan.Web.Donwload;
import ir.dorrilor.bonyan.Web.DownloadResult;

import java.io.File;
import java.util.List;

class InternetResultAdapter extends BaseAdapter {

    /**
     * Static and reassigned by every constructor, so all adapters use the inflater from the most
     * recently created adapter's context.
     */
    private static LayoutInflater inflater = null;

    Context context;
    List<ResultItemInfo> data;

    public InternetResultAdapter(Context context, List<ResultItemInfo> data) {
        super();
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A row is inflated only when there is no recycled view to reuse; a reused view gets every
        // field, its tag and its listener overwritten below.
        if (convertView == null){
            vi = inflater.inflate(R.layout.row_3, null);
        }

        TextView admitIdText = (TextView) vi.findViewById(R.id.internetResultadmitIdTextView);
        admitIdText.setText(data.get(position).GetAdmitId());

        TextView admitDateText = (TextView) vi.findViewById(R.id.internetResultaDateTextView);
        admitDateText.setText(data.get(position).GetAmitDate());

        TextView statusText = (TextView) vi.findViewById(R.id.internetResultStatusTextView);
        statusText.setText(data.get(position).GetStatusText());

        // Thousands separators are removed before parsing, so "1,250,000" gives 1250000; text that
        // is not numeric throws NumberFormatException out of getView.
        final int price = Integer.parseInt(data.get(position).GetDebtPrice().replace(",", ""));
        final String realId = data.get(position).GetRealId();

        TextView debtStatusText = (TextView) vi.findViewById(R.id.internetResultDebtStatusTextView);
        // A negative amount shows "?" in black, zero shows the settled label in green, and a
        // positive amount shows the debtor label in red.
        if (price < 0) {
            debtStatusText.setText("?");
            debtStatusText.setTextColor(Color.BLACK);
        } else if (price == 0) {
            debtStatusText.setText("تسویه شده است");
            debtStatusText.setTextColor(Color.GREEN);
        } else if (price > 0) {
            debtStatusText.setText("بدهکار");
            debtStatusText.setTextColor(Color.RED);
        }

        TextView debtAmountText = (TextView) vi.findViewById(R.id.internetResultDebtAmountTextView);
        String debtAmountValue = data.get(position).GetDebtPrice();
        debtAmountText.setText(debtAmountValue + " ریال");



        ButtonTag buttonTag = new ButtonTag();
        buttonTag.FileToDownloadLink = data.get(position).GetDownloadLink();

        boolean merchantIdIsVerified;

        final boolean hasADebt = data.get(position).GetHasADebt();
        if (hasADebt) {
            if (price < 0) {
                buttonTag.Message = "بدلیل خطا در سیستم فعلا امکان دریافت جواب وجود ندارد";
            } else if (price > 0) {
                buttonTag.Message = "شما "+data.get(position).GetDebtPrice()+" ریال بدهی دارید ";
            }
        }

        final Button irDownloadButton = (Button) vi.findViewById(R.id.downloadInternetResultButton);
        irDownloadButton.setTag(data.get(position));
        // A merchant id counts as set only when it is non-null and at least two characters long;
        // otherwise every row falls back to the download path.
        merchantIdIsVerified = Authentication.GetMerchantId() != null && Authentication.GetMerchantId().length() >= 2;

        // The payment label appears only for a positive debt with a merchant id set, which matches
        // the condition the click handler tests.
        if (hasADebt && merchantIdIsVerified) {
            if (price > 0) {
                irDownloadButton.setText("پرداخت آنلاین بدهی");
            } else {
                irDownloadButton.setText("دریافت جواب");
            }
        }
        else {
            irDownloadButton.setText("دریافت جواب");
        }


        // A final copy, so the anonymous listener can capture the flag.
        final boolean finalMerchantIdIsVerified = merchantIdIsVerified;
        irDownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other combination, such as the debt flag with a zero or negative amount,
                // goes to downloadResult, which then reports the reason.
                if (hasADebt && price > 0 && finalMerchantIdIsVerified) {
                    payDebt(price, realId);
                }
                else {
                    downloadResult(v, irDownloadButton);
                }
            }
        });
        return vi;
    }





    /**
     * The link and file name are set before the thread starts. The runnable writes its outcome to
     * _downloadResult, the field the caller polls, which is why that field is volatile.
     */
    private static String _fileToDownloadLink = "";
    private static String _filenameToSave = "";
    private static volatile String _downloadResult = "";
    private static boolean _downloadErrorOccurred = false;
    Runnable downloadRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The runnable saves under the app folder with the name derived in downloadResult,
                // and the caller opens the file from that same path.
                File filePath = new File(ConstantString.AppFolderPath() + "/" + _filenameToSave);
                DownloadResult downloadResult = Donwload.downloadFile(_fileToDownloadLink, filePath);
                if (downloadResult.isSuccessful) {
                    _downloadErrorOccurred = false;
                } else {
                    _downloadErrorOccurred = true;
                }
                // The message is written last, after the error flag, because writing it ends the
                // caller's wait.
                _downloadResult = downloadResult.message;
            } catch (Exception e) {
                // Any exception still writes a message, so the waiting loop always ends.
                _downloadErrorOccurred = true;
                _downloadResult = "Unknown error in file downloading!";
            }
        }
    };
    /**
     * This first thread is never started and stays in state NEW, so the busy check lets the first
     * request through.
     */
    Thread _dwonloadThread = new Thread(downloadRunnable);

    void downloadResult(View view, Button button){

        // The saved label is restored in finally on every exit path, including the early returns.
        String oldButtonText = button.getText().toString();
        button.setText("لطفا منتظر بمانید...");

        Context viewContext = view.getContext();
        try{

            // The tag is the ResultItemInfo that getView attached to the button.
            ResultItemInfo tag = (ResultItemInfo) button.getTag();

            String invalidResultMessage = "";

            // A result that is not yet accepted stops here, before any download.
            if (!tag.IsAcceptedResult()) {
                ToastBn.Show(InternetResultActivity.me, "جواب شما هنوز تایید نشده است", ToastBnType.Info);
                return ;
            }

            int answerDebtPrice = Integer.parseInt(tag.GetDebtPrice().replace(",", ""));

            if (!tag.GetHasADebt()) {


                _fileToDownloadLink = tag.GetDownloadLink();
                // The file name is the last path segment of the link, with encoded spaces as real
                // ones, as the file is looked up below. For example, ".../r/a%20b.pdf" gives
                // "a b.pdf".
                _filenameToSave = _fileToDownloadLink.split("/")[_fileToDownloadLink.split("/").length - 1].replaceAll("%20", " ");

                // A thread that is neither NEW nor TERMINATED means a download is still running,
                // so the request is refused rather than starting a second one that would overwrite
                // the shared fields.
                if(_dwonloadThread.getState() != Thread.State.TERMINATED && _dwonloadThread.getState() != Thread.State.NEW) {
                    ToastBn.Show((Activity) view.getContext(), "درخواست شما در حال بررسی است. لطفا منتظر بمانید", ToastBnType.Error);
                    return;
                }

                // A Thread can be started only once, so each request gets a fresh thread running
                // the same runnable.
                _dwonloadThread = new Thread(downloadRunnable);
                // The marker is set before the start, so the loop below cannot see the previous
                // download's message and stop early.
                _downloadResult = "START";
                _dwonloadThread.start();

                // Wait until the download thread replaces the marker with its result message
                while (_downloadResult == "START"){
                    try {
                        // Polls every 10 ms on the calling thread, so the click handler returns
                        // only after the download finishes.
                        Thread.sleep(10);
                    } catch (Exception e) {
                        Toast.makeText(viewContext, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                final String finalFilePath = (ConstantString.AppFolderPath() + "/" + _filenameToSave).replaceAll("%20", " ");

                int sdkVersion = Build.VERSION.SDK_INT;
                if (sdkVersion < Build.VERSION_CODES.N){
                    File file = new File(ConstantString.AppFolderPath() + "/" + _filenameToSave);
                    Uri path = Uri.fromFile(file);
                    // A missing file is reported as the result not being on the server, whatever
                    // the download message was.
                    if (file.exists()) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setDataAndType(path, "application/pdf");
                        context.startActivity(i);
                    } else {
                        if (InternetResultActivity.me != null) {
                            ToastBn.Show(InternetResultActivity.me, "فایل جواب شما بر روی سرور قرار ندارد", ToastBnType.Error);
                        } else {
                            Toast.makeText(viewContext, "فایل جواب شما بر روی سرور قرار ندارد", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                else {
                    Uri uri = Uri.parse(finalFilePath);
                    File file = new File(uri.getPath());
                    if (file.exists()) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri pdfUri = FileProvider.getUriForFile(
                                    context,
                                    context.getPackageName() + ".provider", file);
                            intent.setDataAndType(pdfUri, "application/pdf");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // NO_HISTORY keeps the viewer out of the back stack once the user
                            // leaves it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // Starting the viewer fails when no app handles application/pdf, so
                            // the raw message is shown along with a hint about installing a PDF
                            // reader.
                            Toast.makeText(InternetResultActivity.me, e.getMessage(), Toast.LENGTH_SHORT).show();
                            ToastBn.Show(InternetResultActivity.me,
                                    "احتمالا هیچ برنامه ای برای خواندن PDF نصب ندارید",
                                    ToastBnType.Error );
                        }
                    } else {
                        if (InternetResultActivity.me != null) {
                            ToastBn.Show(InternetResultActivity.me, "فایل جواب شما بر روی سرور قرار ندارد", ToastBnType.Error);
                        } else {
                            Toast.makeText(viewContext, "فایل جواب شما بر روی سرور قرار ندارد", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // This return skips the debt message below.
                return;
            } else if (answerDebtPrice < 0) {
                invalidResultMessage = "بدلیل خطا در سیستم فعلا امکان دریافت جواب وجود ندارد";
            } else if (answerDebtPrice > 0) {
                invalidResultMessage = "شما "+ tag.GetDebtPrice()+" ریال بدهی دارید ";
            }

            ToastBn.Show(InternetResultActivity.me, invalidResultMessage, ToastBnType.Info);

        }catch(Exception e)
        {
            // Any exception, including a parse failure, is shown as a toast with its message.
            Toast.makeText(viewContext, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        finally {
            button.setText(oldButtonText);
        }

    }

    /**
     * Builds a payment request for the row's debt with realId in the description and starts it
     * through the payment library; its callback either opens the returned intent or shows an
     * error, and any exception thrown here is ignored.
     */
    void payDebt(int price, final String realId) {

        try
        {
            ZarinPal purchase = ZarinPal.getPurchase(context);
            PaymentRequest payment = ZarinPal.getPaymentRequest();
            // Integer division drops the remainder, so a price of 25005 gives an amount of 2500.
            payment.setAmount(price/10);
            payment.setMerchantID(Authentication.GetMerchantId());
            payment.setDescription("پرداخت هزینه ی پذیرش : "+realId);
            payment.setCallbackURL("retuern://zarinpayment");
            purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
                @Override
                public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {

                    // Only status 100 opens the returned intent; every other status shows a
                    // payment-error toast.
                    if (status == 100) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "خطا در پرداخت", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception ex) {
        }

    }

    class ButtonTag{
        public String FileToDownloadLink;
        public boolean IsAccepted;
        public String Message = "";
    }
}
