/*
 * Wraps each remote operation the app uses as a Java method that packs its arguments into named
 * ksoap2 PropertyInfo parameters. Each method hands those parameters, with an operation name and
 * SOAP action taken from ConstantString, to one of two private senders. Call serves every public
 * method except GetLabServerIp and targets ConstantString.URL() with NAME_SPACE(), while CallCore
 * serves GetLabServerIp against a separate lab-IP URL and namespace. Both senders build a SOAP 1.1
 * envelope, register base64 marshalling for byte arrays, post it synchronously and return the
 * reply's string form, or the text of any exception raised on the way. The class keeps no fields,
 * so instances share no state and the methods need no particular call order.
 */
package ir.dorrilor.bonyan.Web;

import java.io.ByteArrayOutputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Every public method returns, or discards, the raw string that Call or CallCore produces. That
 * string may be either the server's reply or an exception's text, so callers must parse it and
 * also recognize failure text, because both arrive through the same String.
 */
public class WebSerciveRequests {

    /**
     * Sends four string parameters under the GetMyTurn operation names. The names given to setName
     * below become the element names written into the request, so changing one changes what the
     * server receives.
     */
    public String CallQueueWebService( String soapDate, String soapUniqueId, String soapNationalId, String soapPhoneNumber ) {


        // Each PropertyInfo carries three things ksoap2 uses to write the parameter: an element
        // name, a value and a declared Java type. For String-typed entries the value is written as
        // element text.
        PropertyInfo propertyDate = new PropertyInfo();
        propertyDate.setName("date");
        propertyDate.setValue(soapDate);
        propertyDate.setType(String.class);

        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNationalId = new PropertyInfo();
        propertyNationalId.setName("nationalId");
        propertyNationalId.setValue(soapNationalId);
        propertyNationalId.setType(String.class);

        PropertyInfo propertyPhoneNumber = new PropertyInfo();
        propertyPhoneNumber.setName("phoneNumber");
        propertyPhoneNumber.setValue(soapPhoneNumber);
        propertyPhoneNumber.setType(String.class);

        // Call adds these parameters one at a time in array order, so this order is the order of
        // the child elements in the request body.
        return Call(new PropertyInfo[]{
                propertyDate, propertyUniqueId, propertyNationalId, propertyPhoneNumber},
                ConstantString.GetMyTurn_METHOD_NAME(),
                ConstantString.GetMyTurn_SOAP_ACTION());
    }

    /**
     * Sends one admission record, including an image, through the SaveAdmit operation. It returns
     * the server's reply or exception text.
     */
    public String SaveAdmit(byte[] soapImageBytes, String soapFirstname,
                            String soapLastname, String soapNationalId,
                            String soapBirthDate, String soapSubscriptionNumber,
                            String soapInsurance, String soapPatientHistory,
                            String soapDrugHistory, String soapAddress,
                            boolean soapIsHomeSample, boolean soapIsEmergency,
                            String soapPhoneNumber, String soapUniqueId) {


        // The raw byte array is stored as the value. The MarshalBase64 that Call registers on the
        // envelope is what lets a byte[] be written as base64 text.
        PropertyInfo propertyImageBytes = new PropertyInfo();
        propertyImageBytes.setName("imageBytes");
        propertyImageBytes.setValue(soapImageBytes);
        propertyImageBytes.setType(ByteArrayOutputStream.class);

        PropertyInfo propertyFirstname = new PropertyInfo();
        propertyFirstname.setName("firstname");
        propertyFirstname.setValue(soapFirstname);
        propertyFirstname.setType(String.class);


        PropertyInfo propertyLastname = new PropertyInfo();
        propertyLastname.setName("lastname");
        propertyLastname.setValue(soapLastname);
        propertyLastname.setType(String.class);

        PropertyInfo propertyNationalId = new PropertyInfo();
        propertyNationalId.setName("nationalId");
        propertyNationalId.setValue(soapNationalId);
        propertyNationalId.setType(String.class);

        PropertyInfo propertyBirthDate = new PropertyInfo();
        propertyBirthDate.setName("birthDate");
        propertyBirthDate.setValue(soapBirthDate);
        propertyBirthDate.setType(String.class);

        PropertyInfo propertySubscriptionNumber = new PropertyInfo();
        propertySubscriptionNumber.setName("subscriptionNumber");
        propertySubscriptionNumber.setValue(soapSubscriptionNumber);
        propertySubscriptionNumber.setType(String.class);

        PropertyInfo propertyInsurance = new PropertyInfo();
        propertyInsurance.setName("insurance");
        propertyInsurance.setValue(soapInsurance);
        propertyInsurance.setType(String.class);

        PropertyInfo propertyPatientHistory = new PropertyInfo();
        propertyPatientHistory.setName("patientHistory");
        propertyPatientHistory.setValue(soapPatientHistory);
        propertyPatientHistory.setType(String.class);

        PropertyInfo propertyDrugHistory = new PropertyInfo();
        propertyDrugHistory.setName("drugHistory");
        propertyDrugHistory.setValue(soapDrugHistory);
        propertyDrugHistory.setType(String.class);

        PropertyInfo propertyAddress = new PropertyInfo();
        propertyAddress.setName("address");
        propertyAddress.setValue(soapAddress);
        propertyAddress.setType(String.class);

        PropertyInfo propertyIsHomeSample = new PropertyInfo();
        propertyIsHomeSample.setName("isHomeSample");
        // Booleans are sent as the strings "true" or "false" with a String type rather than as
        // boolean values. For example, soapIsHomeSample = true yields the element text "true", and
        // false yields "false".
        propertyIsHomeSample.setValue(soapIsHomeSample ? "true" : "false");
        propertyIsHomeSample.setType(String.class);

        PropertyInfo propertyIsEmergency = new PropertyInfo();
        propertyIsEmergency.setName("isEmergency");
        propertyIsEmergency.setValue(soapIsEmergency ? "true" : "false");
        propertyIsEmergency.setType(String.class);

        PropertyInfo propertyPhoneNumber = new PropertyInfo();
        propertyPhoneNumber.setName("phoneNumber");
        propertyPhoneNumber.setValue(soapPhoneNumber);
        propertyPhoneNumber.setType(String.class);

        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        // Fourteen parameters go out in exactly this order. Inserting or moving an entry changes
        // the element order in the request that Call builds.
        return Call(new PropertyInfo[]{
                        propertyImageBytes, propertyFirstname, propertyLastname, propertyNationalId, propertyBirthDate,
                        propertySubscriptionNumber, propertyInsurance, propertyPatientHistory, propertyDrugHistory, propertyAddress,
                        propertyIsHomeSample, propertyIsEmergency, propertyPhoneNumber, propertyUniqueId},
                ConstantString.SaveAdmit_METHOD_NAME(),
                ConstantString.SaveAdmit_SOAP_ACTION());
    }

    /**
     * Sends uniqueId then nationalId, using the GetAdmitResults_ constants from ConstantString for
     * the operation name and SOAP action rather than constants named after this method.
     */
    public String GetAllAmitResults(String soapUniqueId, String soapNationalId) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNationalId = new PropertyInfo();
        propertyNationalId.setName("nationalId");
        propertyNationalId.setValue(soapNationalId);
        propertyNationalId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyNationalId},
                ConstantString.GetAdmitResults_METHOD_NAME(),
                ConstantString.GetAdmitResults_SOAP_ACTION());
    }

    /**
     * One of several requests whose only parameter is uniqueId. They differ from each other solely
     * in the ConstantString operation name and SOAP action passed to Call.
     */
    public String GetAndroidAppVersion(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetAndroidAppVersion_METHOD_NAME(),
                ConstantString.GetAndroidAppVersion_SOAP_ACTION());
    }

    /**
     * Same single-parameter shape as GetAndroidAppVersion. Only the GetAndroidAppTitle operation
     * constants differ.
     */
    public String GetAndroidAppTitle(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetAndroidAppTitle_METHOD_NAME(),
                ConstantString.GetAndroidAppTitle_SOAP_ACTION());
    }

    /**
     * Sends uniqueId alone under the GetInsuraces operation constants. The reply string comes back
     * unparsed for the caller to interpret.
     */
    public String GetInsuraces(String soapUniqueId) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetInsuraces_METHOD_NAME(),
                ConstantString.GetInsuraces_SOAP_ACTION());
    }

    /**
     * The two numeric parameters keep their numeric types instead of being turned into strings.
     * lastRemotId is declared long and count is declared int, while uniqueId stays a String.
     */
    public String GetEquipmentGalleryInfo(String soapUniqueId, long soapLastRemotId, int soapCount ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyLastRemotId = new PropertyInfo();
        propertyLastRemotId.setName("lastRemotId");
        // setValue takes an Object, so the long argument is boxed to a Long before it is stored.
        propertyLastRemotId.setValue(soapLastRemotId);
        propertyLastRemotId.setType(long.class);

        PropertyInfo propertyCount = new PropertyInfo();
        propertyCount.setName("count");
        // The int argument is boxed to an Integer here, matching the int.class type set on the
        // next line.
        propertyCount.setValue(soapCount);
        propertyCount.setType(int.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyLastRemotId, propertyCount},
                ConstantString.GetEquipmentGalleryInfo_METHOD_NAME(),
                ConstantString.GetEquipmentGalleryInfo_SOAP_ACTION());
    }

    /**
     * Sends uniqueId alone under the GetEquipmentGalleryVersion constants. The result is the raw
     * reply text, or exception text on failure.
     */
    public String GetEquipmentGalleryVersion(String soapUniqueId) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetEquipmentGalleryVersion_METHOD_NAME(),
                ConstantString.GetEquipmentGalleryVersion_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GetAboutLabInfo constants.
     */
    public String GetAboutLabInfo(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetAboutLabInfo_METHOD_NAME(),
                ConstantString.GetAboutLabInfo_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GetAboutLabVersion constants.
     */
    public String GetAboutLabVersion(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetAboutLabVersion_METHOD_NAME(),
                ConstantString.GetAboutLabVersion_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GetContactUSInfo constants.
     */
    public String GetContactUSInfo(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetContactUSInfo_METHOD_NAME(),
                ConstantString.GetContactUSInfo_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GetContactUsVersion constants.
     */
    public String GetContactUsVersion(String soapUniqueId) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetContactUsVersion_METHOD_NAME(),
                ConstantString.GetContactUsVersion_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GetAppUpdateInfo constants.
     */
    public String GetAppUpdateInfo(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetAppUpdateInfo_METHOD_NAME(),
                ConstantString.GetAppUpdateInfo_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GetPatientResultDownloadLinkDir constants. Whatever the
     * reply holds is returned as a plain string without any processing here.
     */
    public String GetPatientResultDownloadLinkDir(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetPatientResultDownloadLinkDir_METHOD_NAME(),
                ConstantString.GetPatientResultDownloadLinkDir_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GiveMeOnePollIfExist constants. Telling an empty reply
     * from a real one is left to the caller.
     */
    public String GiveMeOnePollIfExist(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GiveMeOnePollIfExist_METHOD_NAME(),
                ConstantString.GiveMeOnePollIfExist_SOAP_ACTION());
    }

    /**
     * Sends six string parameters, all passed through as given. No argument is checked for null or
     * empty here, and Call does not check values either, only whether a PropertyInfo object itself
     * is null.
     */
    public String SetPollAnswer(String soapUniqueId, String soapPollId,
                                String soapOptionId, String soapDesc,
                                String soapName, String soapPhone ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyPollId = new PropertyInfo();
        propertyPollId.setName("pollId");
        propertyPollId.setValue(soapPollId);
        propertyPollId.setType(String.class);

        PropertyInfo propertyOptionId = new PropertyInfo();
        propertyOptionId.setName("optionId");
        propertyOptionId.setValue(soapOptionId);
        propertyOptionId.setType(String.class);

        PropertyInfo propertyDesc = new PropertyInfo();
        propertyDesc.setName("desc");
        propertyDesc.setValue(soapDesc);
        propertyDesc.setType(String.class);

        PropertyInfo propertyName = new PropertyInfo();
        propertyName.setName("name");
        propertyName.setValue(soapName);
        propertyName.setType(String.class);

        PropertyInfo propertyPhone = new PropertyInfo();
        propertyPhone.setName("phone");
        propertyPhone.setValue(soapPhone);
        propertyPhone.setType(String.class);


        // Element order follows this array: uniqueId, pollId, optionId, desc, name, phone.
        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyPollId, propertyOptionId, propertyDesc, propertyName, propertyPhone},
                ConstantString.SetPollAnswer_METHOD_NAME(),
                ConstantString.SetPollAnswer_SOAP_ACTION());
    }

    /**
     * price arrives and leaves as a String. This method does no numeric parsing or validation, so
     * the caller's text is what gets placed in the request.
     */
    public String RegisterTransaction(String soapUniqueId, String soapPrice,
                                      String soapDescription,
                                      String soapPayNumber ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyPrice = new PropertyInfo();
        propertyPrice.setName("price");
        propertyPrice.setValue(soapPrice);
        propertyPrice.setType(String.class);

        PropertyInfo propertyDescription = new PropertyInfo();
        propertyDescription.setName("description");
        propertyDescription.setValue(soapDescription);
        propertyDescription.setType(String.class);

        PropertyInfo propertyPayNumber = new PropertyInfo();
        propertyPayNumber.setName("payNumber");
        propertyPayNumber.setValue(soapPayNumber);
        propertyPayNumber.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyPrice, propertyDescription, propertyPayNumber},
                ConstantString.RegisterTransaction_METHOD_NAME(),
                ConstantString.RegisterTransaction_SOAP_ACTION());
    }

    /**
     * catIds_comma_separated is sent as one string parameter. A list such as "3,7,12" is passed
     * whole; this method neither splits nor checks it.
     */
    public String GetNews( String soapUniqueId, long soapLastLoadedNewsId,
                           String soapCatIds_comma_separated) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyLastLoadedNewsId = new PropertyInfo();
        propertyLastLoadedNewsId.setName("lastLoadedNewsId");
        propertyLastLoadedNewsId.setValue(soapLastLoadedNewsId);
        // The long argument is boxed to a Long by setValue, while the declared type here is
        // int.class.
        propertyLastLoadedNewsId.setType(int.class);

        PropertyInfo propertyCatIds_comma_separated = new PropertyInfo();
        propertyCatIds_comma_separated.setName("catIds_comma_separated");
        propertyCatIds_comma_separated.setValue(soapCatIds_comma_separated);
        propertyCatIds_comma_separated.setType(String.class);


        // Three parameters in order: uniqueId, lastLoadedNewsId, catIds_comma_separated.
        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyLastLoadedNewsId, propertyCatIds_comma_separated},
                ConstantString.GetNews_METHOD_NAME(),
                ConstantString.GetNews_SOAP_ACTION());
    }

    /**
     * Sends uniqueId and lastLoadedNewsId under the GetBookmarkedNews constants, returning the
     * reply text or exception text.
     */
    public String GetBookmarkedNews( String soapUniqueId, long soapLastLoadedNewsId) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyLastLoadedNewsId = new PropertyInfo();
        propertyLastLoadedNewsId.setName("lastLoadedNewsId");
        propertyLastLoadedNewsId.setValue(soapLastLoadedNewsId);
        propertyLastLoadedNewsId.setType(int.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyLastLoadedNewsId},
                ConstantString.GetBookmarkedNews_METHOD_NAME(),
                ConstantString.GetBookmarkedNews_SOAP_ACTION());
    }

    /**
     * Ignores the string that Call returns, so neither the server's reply nor the exception text
     * Call produces on failure reaches the caller. The same holds for the other four void news
     * methods that follow.
     */
    public void AddViewForNews( String soapUniqueId, long soapNewsId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNewsId = new PropertyInfo();
        propertyNewsId.setName("newsId");
        propertyNewsId.setValue(soapNewsId);
        propertyNewsId.setType(int.class);


        // The result of Call is not kept. A failed request looks the same to the caller as a
        // successful one.
        Call(new PropertyInfo[]{
                        propertyUniqueId, propertyNewsId},
                ConstantString.AddViewForNews_METHOD_NAME(),
                ConstantString.AddViewForNews_SOAP_ACTION());
    }

    /**
     * Same two parameters as AddViewForNews, uniqueId and newsId, sent under the AddLikeForNews
     * constants, with the result discarded.
     */
    public void AddLikeForNews( String soapUniqueId, long soapNewsId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNewsId = new PropertyInfo();
        propertyNewsId.setName("newsId");
        propertyNewsId.setValue(soapNewsId);
        propertyNewsId.setType(int.class);


        Call(new PropertyInfo[]{
                        propertyUniqueId, propertyNewsId},
                ConstantString.AddLikeForNews_METHOD_NAME(),
                ConstantString.AddLikeForNews_SOAP_ACTION());
    }

    /**
     * Counterpart of AddLikeForNews using the RemoveLikeForNews constants. Its reply is also
     * discarded.
     */
    public void RemoveLikeForNews( String soapUniqueId, long soapNewsId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNewsId = new PropertyInfo();
        propertyNewsId.setName("newsId");
        propertyNewsId.setValue(soapNewsId);
        propertyNewsId.setType(int.class);


        Call(new PropertyInfo[]{
                        propertyUniqueId, propertyNewsId},
                ConstantString.RemoveLikeForNews_METHOD_NAME(),
                ConstantString.RemoveLikeForNews_SOAP_ACTION());
    }

    /**
     * Sends uniqueId and newsId under the AddBookmarkForNews constants and returns nothing to the
     * caller.
     */
    public void AddBookmarkForNews( String soapUniqueId, long soapNewsId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNewsId = new PropertyInfo();
        propertyNewsId.setName("newsId");
        propertyNewsId.setValue(soapNewsId);
        propertyNewsId.setType(int.class);


        Call(new PropertyInfo[]{
                        propertyUniqueId, propertyNewsId},
                ConstantString.AddBookmarkForNews_METHOD_NAME(),
                ConstantString.AddBookmarkForNews_SOAP_ACTION());
    }

    /**
     * Counterpart of AddBookmarkForNews using the RemoveBookmarkForNews constants. Its reply is
     * likewise discarded.
     */
    public void RemoveBookmarkForNews( String soapUniqueId, long soapNewsId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNewsId = new PropertyInfo();
        propertyNewsId.setName("newsId");
        propertyNewsId.setValue(soapNewsId);
        propertyNewsId.setType(int.class);


        Call(new PropertyInfo[]{
                        propertyUniqueId, propertyNewsId},
                ConstantString.RemoveBookmarkForNews_METHOD_NAME(),
                ConstantString.RemoveBookmarkForNews_SOAP_ACTION());
    }

    /**
     * Single uniqueId request under the GetNewsCategories constants, returning the raw reply
     * string.
     */
    public String GetNewsCategories(String soapUniqueId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId},
                ConstantString.GetNewsCategories_METHOD_NAME(),
                ConstantString.GetNewsCategories_SOAP_ACTION());
    }

    /**
     * Sends uniqueId, lastLoadedNewsId and searchedText in that order. The search text goes out
     * unchanged by this method.
     */
    public String GetNewsBySearchedText( String soapUniqueId,
                                         long soapLastLoadedNewsId, String soapSearchedText ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyLastLoadedNewsId = new PropertyInfo();
        propertyLastLoadedNewsId.setName("lastLoadedNewsId");
        propertyLastLoadedNewsId.setValue(soapLastLoadedNewsId);
        propertyLastLoadedNewsId.setType(int.class);

        PropertyInfo propertySearchedText = new PropertyInfo();
        propertySearchedText.setName("searchedText");
        propertySearchedText.setValue(soapSearchedText);
        propertySearchedText.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyLastLoadedNewsId, propertySearchedText},
                ConstantString.GetNewsBySearchedText_METHOD_NAME(),
                ConstantString.GetNewsBySearchedText_SOAP_ACTION());
    }

    /**
     * Unlike the void news actions, this one returns Call's string, so the caller can inspect the
     * reply or the exception text.
     */
    public String AddComment( String soapUniqueId, long soapNewsId,
                              String soapUsername, String soapText ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyNewsId = new PropertyInfo();
        propertyNewsId.setName("newsId");
        propertyNewsId.setValue(soapNewsId);
        // newsId holds the boxed long value while its declared type is int.class.
        propertyNewsId.setType(int.class);

        PropertyInfo propertyUsername = new PropertyInfo();
        propertyUsername.setName("username");
        propertyUsername.setValue(soapUsername);
        propertyUsername.setType(String.class);

        PropertyInfo propertyText = new PropertyInfo();
        propertyText.setName("text");
        propertyText.setValue(soapText);
        propertyText.setType(String.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyNewsId, propertyUsername, propertyText},
                ConstantString.AddComment_METHOD_NAME(),
                ConstantString.AddComment_SOAP_ACTION());
    }

    /**
     * Returns Call's result and declares commentId as long.class, matching the long value boxed
     * into it.
     */
    public String AddLikeForNewsComment( String soapUniqueId,
                                         long soapCommentId ) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyCommentId = new PropertyInfo();
        propertyCommentId.setName("commentId");
        propertyCommentId.setValue(soapCommentId);
        propertyCommentId.setType(long.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyCommentId},
                ConstantString.AddLikeForNewsComment_METHOD_NAME(),
                ConstantString.AddLikeForNewsComment_SOAP_ACTION());
    }


    /**
     * Counterpart of AddLikeForNewsComment that sends the same two parameters under the
     * RemoveLikeForNewsComment constants.
     */
    public String RemoveLikeForNewsComment(String soapUniqueId,
                                           long soapCommentId) {


        PropertyInfo propertyUniqueId = new PropertyInfo();
        propertyUniqueId.setName("uniqueId");
        propertyUniqueId.setValue(soapUniqueId);
        propertyUniqueId.setType(String.class);

        PropertyInfo propertyCommentId = new PropertyInfo();
        propertyCommentId.setName("commentId");
        propertyCommentId.setValue(soapCommentId);
        propertyCommentId.setType(long.class);


        return Call(new PropertyInfo[]{
                        propertyUniqueId, propertyCommentId},
                ConstantString.RemoveLikeForNewsComment_METHOD_NAME(),
                ConstantString.RemoveLikeForNewsComment_SOAP_ACTION());
    }

    //Call Method
    private String Call(PropertyInfo[] properties, String methodName, String soapAction) {
        // The request object is the operation element in the main service namespace. Every
        // parameter added below becomes one of its children, in the order the array lists them.
        SoapObject request = new SoapObject(ConstantString.NAME_SPACE(), methodName);

        //check that properties is not null
        if (properties != null) {
            // add all properties if it's not null ( not empty )
            for (PropertyInfo property : properties) {
                //check that property is not null
                if (property != null) {
                    // addProperty appends in call order, so the order of the array sets the order
                    // of the elements in the request. Every caller in this class passes a non-null
                    // array with no null entries.
                    request.addProperty(property);
                }
            }
        }

        // SOAP 1.1 envelope. The SOAP action passed to transport.call is sent as the SOAPAction
        // HTTP header that this version uses.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Turns on ksoap2's .NET compatibility mode, which changes how the namespace is written on
        // the request element and its parameters.
        envelope.dotNet = true;

        // marshal for byte array for can send and  receive byte array as string ( base64 )
        new MarshalBase64().register(envelope);
        // The request must be attached as the body before transport.call, which serializes
        // whatever object is set here.
        envelope.setOutputSoapObject(request);

        // 80000 is HttpTransportSE's timeout argument in milliseconds, so the connection waits up
        // to 80 seconds.
        HttpTransportSE transport = new HttpTransportSE(ConstantString.URL(), 80000);


        String response;

        try {

            // Blocks the calling thread until the reply arrives, the connection fails or the
            // timeout passes. The reply is parsed back into the same envelope object.
            transport.call(soapAction, envelope);
            // getResponse returns the first child of the reply body and throws if the body holds a
            // SOAP fault. If it returns null, toString throws a NullPointerException, and the
            // catch below handles that too because the call sits inside the try.
            response = envelope.getResponse().toString();
        } catch (Exception exception) {
            // Any exception becomes its toString() text, the class name followed by the message,
            // for example "java.net.SocketTimeoutException: ...". That text is returned as an
            // ordinary result, so no exception ever leaves this method.
            response = exception.toString();
        }

        // The result is never null: it is either the reply's string form or the exception's text.
        return response;
    }



/////////////////////////////////////////////////////////////////////////////////////////////////


    public String GetLabServerIp(String soaptoken) {


        // The only method routed through CallCore, so it reaches a different URL and namespace
        // from every other method. It sends one string parameter named token.
        PropertyInfo propertyToken = new PropertyInfo();
        propertyToken.setName("token");
        propertyToken.setValue(soaptoken);
        propertyToken.setType(String.class);


        // CallCore rather than Call is used here, so this request goes to URL_FOR_LAB_IPS and
        // carries NAME_SPACE_FOR_LAB_IPS.
        return CallCore(new PropertyInfo[]{propertyToken},
                ConstantString.GetLabServerIp_METHOD_NAME(),
                ConstantString.GetLabServerIp_SOAP_ACTION());
    }


    /**
     * Repeats Call's steps but uses the lab-IP namespace and URL. An edit to the envelope setup or
     * error handling in one sender does not carry over to the other.
     */
    private String CallCore(PropertyInfo[] properties, String methodName, String soapAction) {
        // The operation element is placed in the lab-IP namespace rather than the main service
        // namespace.
        SoapObject request = new SoapObject(ConstantString.NAME_SPACE_FOR_LAB_IPS(), methodName);

        //check that properties is not null
        if (properties != null) {
            // add all properties if it's not null ( not empty )
            for (PropertyInfo property : properties) {
                //check that property is not null
                if (property != null) {
                    request.addProperty(property);
                }
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Same .NET compatibility mode as Call, so both endpoints receive requests shaped the same
        // way.
        envelope.dotNet = true;

        // marshal for byte array for can send and  receive byte array as string ( base64 )
        new MarshalBase64().register(envelope);
        envelope.setOutputSoapObject(request);

        // No timeout argument is given, so HttpTransportSE uses its own default here instead of
        // the 80000 that Call passes.
        HttpTransportSE transport = new HttpTransportSE(ConstantString.URL_FOR_LAB_IPS());

        String response;

        try {

            transport.call(soapAction, envelope);
            // As in Call, toString() runs inside the try, so a null response becomes exception
            // text here rather than escaping to the caller.
            response = envelope.getResponse().toString();
        } catch (Exception exception) {
            // Failures are reported as text exactly as in Call, so callers of GetLabServerIp must
            // tell an address from exception text by its content.
            response = exception.toString();
        }

        return response;
    }


}
