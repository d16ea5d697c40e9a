/*
 * Builds the web-service endpoint strings the app calls and holds app-wide mutable state: the lab
 * host, title, flags, insurance and news-category lists, and the result PDF link. Every
 * *_SOAP_ACTION method joins a base URL with the matching *_METHOD_NAME string. The host in
 * ipOrRealDomain is read at each call, so a change to it affects all later URLs. Lab-IP lookup
 * endpoints use a second host taken from a system property. The news-category helpers convert
 * between the in-memory checked flags and a comma-separated id list stored as a database extra
 * item.
 */
package ir.dorrilor.bonyan.Web;

import android.content.Context;
import android.os.Environment;

import ir.dorrilor.bonyan.Database.DatabaseHelper;
import ir.dorrilor.bonyan.Database.ExtraInfoTable;
import ir.dorrilor.bonyan.JsonClasses.InsuranceItem;
import ir.dorrilor.bonyan.JsonClasses.NewsCategory;

import java.util.ArrayList;
import java.util.List;

public class ConstantString {
    public static String ipOrRealDomain = System.getProperty("bonyan.labHost", "192.168.1.1");
    public static String AppTitle = "آزمایشگاه";
    public static boolean IsAppTitleOk = false;
    public static boolean isLabIpOk = false;
    /**
     * Shared, unsynchronized lists that start empty; the two news-category helpers below read the
     * elements of NewsCategories and change them in place.
     */
    public static List<InsuranceItem> Insurances = new ArrayList<InsuranceItem>();
    public static List<NewsCategory> NewsCategories = new ArrayList<NewsCategory>();
    /**
     * Joins the Id of each checked category with commas, skipping null entries; for categories 3
     * (checked), 5 (unchecked) and 7 (checked) the loop builds "3,7," and the return trims it to
     * "3,7".
     */
    public static String getNewsCategories() {
        // A null list yields the empty string, the same result as a list with nothing checked.
        if (NewsCategories == null) return "";
        String result = "";
        for (NewsCategory item : NewsCategories) {
            if (item == null) continue;
            if (item.isChecked)
                result += item.Id + ",";
        }
        // The trim runs only on non-empty text, since substring(0, -1) on an empty string would
        // throw.
        return result.isEmpty() ? result : result.substring(0, result.length() - 1);
    }
    /**
     * Marks as checked every category whose Id appears in the catids extra item saved in the
     * database; it only sets flags to true and never clears categories missing from the stored
     * list, and NewsCategories must already be filled or nothing is marked.
     */
    public static void updateNewsCategoriesIfIsChecked(Context ctx) {
        DatabaseHelper db = new DatabaseHelper(ctx);
        ExtraInfoTable catIds = db.getExtra(ConstantString.ExtraItemsInDb.CatIds);
        // A missing item or a blank value leaves all flags untouched.
        if (catIds != null && !catIds.getValue().trim().isEmpty()) {
            String[] ids = catIds.getValue().split(",");
            for (String idText : ids) {
                // Each piece must be a bare integer: "3,7" works, but "3, 7" gives " 7", and
                // parseInt then throws NumberFormatException out of this method after the earlier
                // ids were already applied.
                int id = Integer.parseInt(idText);
                NewsCategory cat = null;
                boolean isChecked = false;
                // Linear search; the first category with a matching Id is used, and later entries
                // with the same Id keep their flags.
                for (NewsCategory item : ConstantString.NewsCategories) {
                    if (item == null) continue;
                    if (item.Id == id) {
                        cat = item;
                        isChecked = true;
                        break;
                    }
                }
                // Ids with no matching category are ignored; when one matches, isChecked is always
                // true at this point.
                if (cat != null)
                    cat.isChecked = isChecked;
            }
        }
    }
    /**
     * Keys for extra items in the database; CatIds holds the comma-separated id list read by
     * updateNewsCategoriesIfIsChecked.
     */
    public static class ExtraItemsInDb {
        public static final String UsernameInComment = "usernameincomment";
        public static final String CatIds = "catids";
    }
    public static String SOAP_ACTION() {
        return "http://" + ipOrRealDomain + "/bnws.asmx/";
    }

    public static String NAME_SPACE() {
        return "http://" + ipOrRealDomain + "/bnws.asmx/";
    }

    public static String URL() {
        return "http://" + ipOrRealDomain + "/bnws.asmx";
    }

    public static String GetMyTurn_SOAP_ACTION() {
        return SOAP_ACTION() + GetMyTurn_METHOD_NAME();
    }

    public static String SaveAdmit_SOAP_ACTION() {
        return SOAP_ACTION() + SaveAdmit_METHOD_NAME();
    }

    public static String GetAdmitResults_SOAP_ACTION() {
        return SOAP_ACTION() + GetAdmitResults_METHOD_NAME();
    }

    public static String GetAndroidAppVersion_SOAP_ACTION() {
        return SOAP_ACTION() + GetAndroidAppVersion_METHOD_NAME();
    }

    public static String GetAndroidAppTitle_SOAP_ACTION() {
        return SOAP_ACTION() + GetAndroidAppTitle_METHOD_NAME();
    }

    public static String GetInsuraces_SOAP_ACTION() {
        return SOAP_ACTION() + GetInsuraces_METHOD_NAME();
    }

    /**
     * The Java name spells "US", but the appended method name is "GetContactUsInfo", so the action
     * string ends in that spelling.
     */
    public static String GetContactUSInfo_SOAP_ACTION() {
        return SOAP_ACTION() + GetContactUSInfo_METHOD_NAME();
    }

    public static String GetContactUsVersion_SOAP_ACTION() {
        return SOAP_ACTION() + GetContactUsVersion_METHOD_NAME();
    }

    public static String GetAppUpdateInfo_SOAP_ACTION() {
        return SOAP_ACTION() + GetAppUpdateInfo_METHOD_NAME();
    }

    public static String GetPatientResultDownloadLinkDir_SOAP_ACTION() {
        return SOAP_ACTION() + GetPatientResultDownloadLinkDir_METHOD_NAME();
    }

    public static String GiveMeOnePollIfExist_SOAP_ACTION() {
        return SOAP_ACTION() + GiveMeOnePollIfExist_METHOD_NAME();
    }

    public static String GetNews_SOAP_ACTION() {
        return SOAP_ACTION() + GetNews_METHOD_NAME();
    }

    public static String GetBookmarkedNews_SOAP_ACTION() {
        return SOAP_ACTION() + GetBookmarkedNews_METHOD_NAME();
    }

    public static String AddViewForNews_SOAP_ACTION() {
        return SOAP_ACTION() + AddViewForNews_METHOD_NAME();
    }

    public static String AddLikeForNews_SOAP_ACTION() {
        return SOAP_ACTION() + AddLikeForNews_METHOD_NAME();
    }

    public static String RemoveLikeForNews_SOAP_ACTION() {
        return SOAP_ACTION() + RemoveLikeForNews_METHOD_NAME();
    }

    public static String AddBookmarkForNews_SOAP_ACTION() {
        return SOAP_ACTION() + AddBookmarkForNews_METHOD_NAME();
    }

    public static String RemoveBookmarkForNews_SOAP_ACTION() {
        return SOAP_ACTION() + RemoveBookmarkForNews_METHOD_NAME();
    }

    public static String GetNewsCategories_SOAP_ACTION() {
        return SOAP_ACTION() + GetNewsCategories_METHOD_NAME();
    }

    public static String GetNewsBySearchedText_SOAP_ACTION() {
        return SOAP_ACTION() + GetNewsBySearchedText_METHOD_NAME();
    }

    public static String AddComment_SOAP_ACTION() {
        return SOAP_ACTION() + AddComment_METHOD_NAME();
    }

    public static String AddLikeForNewsComment_SOAP_ACTION() {
        return SOAP_ACTION() + AddLikeForNewsComment_METHOD_NAME();
    }

    public static String RemoveLikeForNewsComment_SOAP_ACTION() {
        return SOAP_ACTION() + RemoveLikeForNewsComment_METHOD_NAME();
    }

    public static String SetPollAnswer_SOAP_ACTION() {
        return SOAP_ACTION() + SetPollAnswer_METHOD_NAME();
    }

    public static String GetEquipmentGalleryInfo_SOAP_ACTION() {
        return SOAP_ACTION() + GetEquipmentGalleryInfo_METHOD_NAME();
    }

    public static String GetEquipmentGalleryVersion_SOAP_ACTION() {
        return SOAP_ACTION() + GetEquipmentGalleryVersion_METHOD_NAME();
    }


    public static String GetAboutLabInfo_SOAP_ACTION() {
        return SOAP_ACTION() + GetAboutLabInfo_METHOD_NAME();
    }

    public static String GetAboutLabVersion_SOAP_ACTION() {
        return SOAP_ACTION() + GetAboutLabVersion_METHOD_NAME();
    }

    /**
     * Base link for result PDFs, on its own fixed host and not derived from ipOrRealDomain;
     * SetPdfFileLink replaces it without checking the new value.
     */
    private static String _pdfFileLink = "http://results-host.example/newtemp/result_pdf/";

    public static String GetPdfFileLink() {
        return _pdfFileLink;
    }

    public static void SetPdfFileLink(String newValue) {
        _pdfFileLink = newValue;
    }

    /**
     * Folder names start with a dot, which hides them from normal file listings; the news folder
     * sits inside the app folder.
     */
    public static String AppFolderPath() {
        return Environment.getExternalStorageDirectory() + "/.BonyanApp";
    }

    public static String AppNewsFolderPath() {
        return Environment.getExternalStorageDirectory() + "/.BonyanApp/NewsImaged";
    }

    /**
     * Built from the main lab host at call time, with a trailing slash so file names can be
     * appended.
     */
    public static String AppDataFilesRootLink() {
        return "http://" + ConstantString.ipOrRealDomain + "/AppDataFiles/";
    }

    /**
     * Unlike ipOrRealDomain, this host is reread from the bonyan.lookupHost system property on
     * every call, defaulting to app-service.example.
     */
    private static String _ipOrRealDomainForLabIps() {
        return System.getProperty("bonyan.lookupHost", "app-service.example");
    }

    /**
     * The lab-IP service is bnwslic.asmx on the lookup host; GetLabServerIp is the only action
     * built on this base.
     */
    public static String SOAP_ACTION_FOR_LAB_IPS() {
        return "http://" + _ipOrRealDomainForLabIps() + "/bnwslic.asmx/";
    }

    public static String NAME_SPACE_FOR_LAB_IPS() {
        return "http://" + _ipOrRealDomainForLabIps() + "/bnwslic.asmx/";
    }

    public static String URL_FOR_LAB_IPS() {
        return "http://" + _ipOrRealDomainForLabIps() + "/bnwslic.asmx";
    }

    public static String GetLabServerIp_SOAP_ACTION() {
        return SOAP_ACTION_FOR_LAB_IPS() + GetLabServerIp_METHOD_NAME();
    }

    /**
     * Returns the same string as URL_FOR_LAB_IPS.
     */
    public static String URL_LAB_IP() {
        return "http://" + _ipOrRealDomainForLabIps() + "/bnwslic.asmx";
    }
    /**
     * Uses the main lab service, not the lookup host, and the appended method name is
     * "RegisterPayment" rather than the Java name.
     */
    public static String RegisterTransaction_SOAP_ACTION() {
        return SOAP_ACTION() + RegisterTransaction_METHOD_NAME();
    }

    /**
     * These strings are appended to the action bases above, so editing one changes the matching
     * _SOAP_ACTION result as well.
     */
    public static String AddBookmarkForNews_METHOD_NAME() {
        return "AddBookmarkForNews";
    }

    public static String AddComment_METHOD_NAME() {
        return "AddComment";
    }

    public static String AddLikeForNewsComment_METHOD_NAME() {
        return "AddLikeForNewsComment";
    }

    public static String AddLikeForNews_METHOD_NAME() {
        return "AddLikeForNews";
    }

    public static String AddViewForNews_METHOD_NAME() {
        return "AddViewForNews";
    }

    public static String GetAboutLabInfo_METHOD_NAME() {
        return "GetAboutLabInfo";
    }

    public static String GetAboutLabVersion_METHOD_NAME() {
        return "GetAboutLabVersion";
    }

    public static String GetAdmitResults_METHOD_NAME() {
        return "GetAdmitResults";
    }

    public static String GetAndroidAppTitle_METHOD_NAME() {
        return "GetAndroidAppTitle";
    }

    public static String GetAndroidAppVersion_METHOD_NAME() {
        return "GetAndroidAppVersion";
    }

    public static String GetAppUpdateInfo_METHOD_NAME() {
        return "GetAppUpdateInfo";
    }

    public static String GetBookmarkedNews_METHOD_NAME() {
        return "GetBookmarkedNews";
    }

    public static String GetContactUSInfo_METHOD_NAME() {
        return "GetContactUsInfo";
    }

    public static String GetContactUsVersion_METHOD_NAME() {
        return "GetContactUsVersion";
    }

    public static String GetEquipmentGalleryInfo_METHOD_NAME() {
        return "GetEquipmentGalleryInfo";
    }

    public static String GetEquipmentGalleryVersion_METHOD_NAME() {
        return "GetEquipmentGalleryVersion";
    }

    public static String GetInsuraces_METHOD_NAME() {
        return "GetInsuraces";
    }

    public static String GetLabServerIp_METHOD_NAME() {
        return "GetLabServerIp";
    }

    public static String GetMyTurn_METHOD_NAME() {
        return "GetMyTurn";
    }

    public static String GetNewsBySearchedText_METHOD_NAME() {
        return "GetNewsBySearchedText";
    }

    public static String GetNewsCategories_METHOD_NAME() {
        return "GetNewsCategories";
    }

    public static String GetNews_METHOD_NAME() {
        return "GetNews";
    }

    public static String GetPatientResultDownloadLinkDir_METHOD_NAME() {
        return "GetPatientResultDownloadLinkDir";
    }

    public static String GiveMeOnePollIfExist_METHOD_NAME() {
        return "GiveMeOnePollIfExist";
    }

    public static String RegisterTransaction_METHOD_NAME() {
        return "RegisterPayment";
    }

    public static String RemoveBookmarkForNews_METHOD_NAME() {
        return "RemoveBookmarkForNews";
    }

    public static String RemoveLikeForNewsComment_METHOD_NAME() {
        return "RemoveLikeForNewsComment";
    }

    public static String RemoveLikeForNews_METHOD_NAME() {
        return "RemoveLikeForNews";
    }

    public static String SaveAdmit_METHOD_NAME() {
        return "SaveAdmit";
    }

    public static String SetPollAnswer_METHOD_NAME() {
        return "SetPollAnswer";
    }





}
