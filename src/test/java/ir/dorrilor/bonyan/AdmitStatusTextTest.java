/*
 * Reaches the private GetAstatus parser by reflection. It checks that codes 0 to 9 map to the ten
 * stage texts in order, and that code 10 reads as not specified. The activity is only built, not
 * created, because only its methods are called.
 */
package ir.dorrilor.bonyan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdmitStatusTextTest {

    @Test
    public void theServerCodesReadAsTheirStages() throws Exception {
        InternetResultActivity results = Robolectric.buildActivity(InternetResultActivity.class).get();
        Method stage = InternetResultActivity.class.getDeclaredMethod("GetAstatus", String.class);
        stage.setAccessible(true);
        String[] texts = {"پذیرش شده است", "پرداخت شده است", "تحویل نمونه", "تفکیک نمونه", "تحویل به بخش",
                "در حال ورود جواب", " جواب کامل شده است", "جواب تایید شده است", "جواب چاپ شده است", "جواب تحویل داده شده است"};
        for (int code = 0; code < texts.length; code++)
            assertEquals(texts[code], results.GetAmitStatusText((AdmitStatus) stage.invoke(results, " " + code + " ")));
        assertEquals("مشخص نشده است", results.GetAmitStatusText((AdmitStatus) stage.invoke(results, "10")));
    }
}
