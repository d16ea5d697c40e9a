/*
 * Completes a payment: the screen opens with a URI in its intent, and the payment library's
 * purchase object verifies it. On success it shows a message and the reference id, registers the
 * transaction with the web service, and shows the text the service returns. Otherwise it shows
 * only a failure message. findViews must run before setEvents, since the verification callback
 * writes into the views it finds.
 */
package ir.dorrilor.bonyan;

import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import ir.dorrilor.bonyan.Authentication.Authentication;
import ir.dorrilor.bonyan.Web.WebSerciveRequests;

public class PayResultActivity extends AppCompatActivity {
    TextView tv,refIdTxt;
    Button payResultBackBtn;
    TextView regTransResultTxt;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lifts all thread-policy checks for this thread, so disk or network work on it, such as
        // the RegisterTransaction call in the callback below, is not flagged or blocked.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_pay_result);

        findViews();
        setEvents();
    }

    void findViews() {
        tv = (TextView) findViewById(R.id.pay_result_txt);
        refIdTxt=(TextView)findViewById(R.id.refIdTxt);
        regTransResultTxt=(TextView)findViewById(R.id.regTransResultTxt);
        payResultBackBtn=(Button)findViewById(R.id.payResultBackBtn);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    void setEvents() {

        Uri data = getIntent().getData();
        ZarinPal purchase = ZarinPal.getPurchase(this);

        purchase.verificationPayment(data, new OnCallbackVerificationPaymentListener() {
            @Override
            public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {

                if(isPaymentSuccess) {
                    tv.setText("پرداخت با موفقیت انجام شد");

                    String descr = paymentRequest.getDescription();

                    refIdTxt.setText(refID);

                    // The amount is sent as the decimal string of a long, with the request's
                    // description and the reference id. The returned text is shown unchanged.
                    String regTransRes = new WebSerciveRequests().RegisterTransaction(Authentication.GetAndroidId(PayResultActivity.this), Long.toString(paymentRequest.getAmount()), descr,refID);

                    regTransResultTxt.setText(regTransRes);

                } else {
                    tv.setText("عملیات پرداخت موفقیت آمیز نبود");
                }


            }
        });

        // The on-screen button and the system back key do the same thing: they just finish this
        // screen.
        payResultBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
