/*
 * Returns to the payment result screen through the gateway's callback URI and checks both
 * outcomes: the default gateway, whose verification always fails, and a paying one installed for a
 * single test. The resolveActivity check proves the manifest routes this browsable URI to
 * PayResultActivity before the screen is built with it. A paid return must record one payment on
 * the server and clear the admission's debt.
 */
package ir.dorrilor.bonyan;

import android.content.Intent;
import android.net.Uri;

import com.zarinpal.ewallets.purchase.PayingGateway;
import com.zarinpal.ewallets.purchase.PaymentRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import ir.dorrilor.bonyan.Web.WebSerciveRequests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PayResultActivityTest extends LabTestCase {

    /**
     * Both tests use this same URI, so Status=OK in it does not make a return paid; the outcome
     * comes from the gateway's verification.
     */
    static final Uri CALLBACK = Uri.parse("retuern://zarinpayment?Authority=000000000000000000000000000000012345&Status=OK");

    PayResultActivity returnFromGateway() throws Exception {
        home();
        Intent callback = new Intent(Intent.ACTION_VIEW, CALLBACK).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(PayResultActivity.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);
        return Robolectric.buildActivity(PayResultActivity.class, callback).setup().get();
    }

    @Test
    public void anUnpaidReturnIsToldAndNothingIsRegistered() throws Exception {
        PayResultActivity pay = returnFromGateway();
        assertEquals("عملیات پرداخت موفقیت آمیز نبود", text(pay, R.id.pay_result_txt));
        assertEquals(0, server.payments.size());
        pay.findViewById(R.id.payResultBackBtn).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aPaidReturnShowsTheReferenceAndSettlesTheDebt() throws Exception {
        PaymentRequest request = new PaymentRequest();
        // 250000 / 10 gives 25000, the figure the server must later record as the price.
        request.setAmount(250000 / 10);
        request.setDescription("پرداخت هزینه ی پذیرش : 1002");
        // The paying gateway is installed before the screen starts and removed in finally, so a
        // failed assertion does not leave it for later tests.
        PayingGateway.install(request, "REF-777");
        try {
            PayResultActivity pay = returnFromGateway();
            assertEquals("پرداخت با موفقیت انجام شد", text(pay, R.id.pay_result_txt));
            assertEquals("REF-777", text(pay, R.id.refIdTxt));
            assertTrue(text(pay, R.id.regTransResultTxt).contains("REF-777"));
        } finally {
            PayingGateway.uninstall();
        }
        // These checks run after uninstall, so they see only what the paid return already sent to
        // the server.
        assertEquals(1, server.payments.size());
        assertEquals("25000", server.payments.get(0).get("price"));
        String results = new WebSerciveRequests().GetAllAmitResults("", "0012345678");
        // Admission 1002, named in the request description, must now show no debt and a DebtPrice
        // of 0.
        assertTrue(results, results.contains("{\"AdmitId\":\"1002\",\"AdmitStatus\":7,\"AdmitDate\":\"1403/04/21\",\"HasADebt\":false,\"DebtPrice\":\"0\""));
    }
}
