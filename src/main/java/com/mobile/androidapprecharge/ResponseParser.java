/*
 * Runs on the UI thread to read the RD service capture result kept in a ResponseThread and send
 * the transaction. It parses the PID_DATA extra as XML and copies the Resp attributes into the
 * activity's fields, then branches on errCode: "720" reports a disconnected device, "0" reads the
 * data, device, key and HMAC elements and posts them with the form values through postRequest, and
 * any other code shows errInfo. Every exit except the post dismisses the wait dialog.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds the ResponseThread only to reach its activity and the result intent.
 */
class ResponseParser implements Runnable {
   final ResponseThread thread;

   ResponseParser(ResponseThread thread) {
      this.thread = thread;
   }

   @Override
   public void run() {
      // The extras Bundle carries the XML capture reply under the PID_DATA key.
      Bundle bundle = this.thread.data.getExtras();
      this.thread.data.getStringExtra("DNR");
      this.thread.data.getStringExtra(this.thread.activity.deviceInfoExtra);
      this.thread.data.getStringExtra(this.thread.activity.rdServiceInfoExtra);
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = null;

      try {
         // If no builder can be made, db stays null.
         db = dbf.newDocumentBuilder();
      } catch (ParserConfigurationException e) {
         e.printStackTrace();
      }

      InputSource is = new InputSource(new StringReader(bundle.getString("PID_DATA")));
      Document doc = null;

      try {
         // An IO or parse error dismisses the wait dialog and shows the exception message, leaving
         // doc null.
         doc = db.parse(is);
      } catch (IOException e) {
         e.printStackTrace();
         this.thread.activity.loadingDialog.dismiss();
         this.thread.activity.showMessage(e.getMessage());
      } catch (SAXException e) {
         e.printStackTrace();
         this.thread.activity.loadingDialog.dismiss();
         this.thread.activity.showMessage(e.getMessage());
      }

      // the error has already been shown
      if (doc == null) {
         return;
      }

      doc.getDocumentElement().normalize();
      // The raw PID XML is copied into urlInput on the form.
      thread.activity.urlInput.setText(bundle.getString("PID_DATA"));
      // Resp's attributes give the error code and the capture counts and quality; a missing
      // attribute reads as "".
      Element elementResp = (Element)doc.getElementsByTagName("Resp").item(0);
      this.thread.activity.errCode = elementResp.getAttribute("errCode");
      this.thread.activity.errInfo = elementResp.getAttribute("errInfo");
      this.thread.activity.fingerCount = elementResp.getAttribute("fCount");
      this.thread.activity.irisCount = elementResp.getAttribute("iCount");
      this.thread.activity.minutiaeCount = elementResp.getAttribute("nmPoints");
      this.thread.activity.partialCount = elementResp.getAttribute("pCount");
      this.thread.activity.pidType = elementResp.getAttribute("pType");
      this.thread.activity.qualityScore = elementResp.getAttribute("qScore");
      // Codes are compared as strings; this one is treated as a disconnected capture device.
      if (this.thread.activity.errCode.equalsIgnoreCase("720")) {
         this.thread.activity.loadingDialog.dismiss();
         this.thread.activity.showMessage("device not connected");
      } else if (this.thread.activity.errCode.equalsIgnoreCase("0")) {
         Element elementData = (Element)doc.getElementsByTagName("Data").item(0);
         this.thread.activity.pidDataType = elementData.getAttribute("type");
         this.thread.activity.pidData = elementData.getTextContent();
         Element elementDeviceInfo = (Element)doc.getElementsByTagName("DeviceInfo").item(0);
         this.thread.activity.deviceCode = elementDeviceInfo.getAttribute("dc");
         this.thread.activity.deviceProviderId = elementDeviceInfo.getAttribute("dpId");
         this.thread.activity.modelCode = elementDeviceInfo.getAttribute("mc");
         this.thread.activity.modelInfo = elementDeviceInfo.getAttribute("mi");
         this.thread.activity.rdServiceId = elementDeviceInfo.getAttribute("rdsId");
         this.thread.activity.rdServiceVersion = elementDeviceInfo.getAttribute("rdsVer");
         Element elementAdditionalInfo = (Element)doc.getElementsByTagName("additional_info").item(0);
         // The serial number is the value attribute of the first Param inside additional_info, or
         // the text "false" when either element is missing.
         if (elementAdditionalInfo != null) {
            Element elementParam = (Element)elementAdditionalInfo.getElementsByTagName("Param").item(0);
            if (elementParam != null) {
               this.thread.activity.serialNumber = elementParam.getAttributes().getNamedItem("value").getNodeValue();
            } else {
               this.thread.activity.serialNumber = "false";
            }
         } else {
            this.thread.activity.serialNumber = "false";
         }

         // Skey gives the ci attribute and the session key text; Hmac gives its text; both go into
         // the request unchanged.
         Element elementSkey = (Element)doc.getElementsByTagName("Skey").item(0);
         this.thread.activity.certIdentifier = elementSkey.getAttribute("ci");
         System.out.println(this.thread.activity.certIdentifier);
         this.thread.activity.sessionKey = elementSkey.getTextContent();
         Element elementHmac = (Element)doc.getElementsByTagName("Hmac").item(0);
         this.thread.activity.hmacValue = elementHmac.getTextContent();

         try {
            // The parameter map starts from the stored credentials and adds the form fields and
            // the capture values.
            String url = ServerConfig.getBaseUrl(this.thread.activity.getApplicationContext()) + "aepsinstantpay.aspx";
            HashMap<String, String> hashMap = ServerConfig.credentials(this.thread.activity.prefs);
            hashMap.put("bankid", this.thread.activity.ifscCodeView.getText().toString());
            hashMap.put("bank", this.thread.activity.ifscInput.getText().toString());
            hashMap.put("aadhaarno", this.thread.activity.aadhaarInput.getText().toString());
            hashMap.put("mobile", this.thread.activity.mobileInput.getText().toString());
            hashMap.put("name", this.thread.activity.nameInput.getText().toString());
            // Only the PID data is URL-encoded here; every other value goes into the map as read.
            hashMap.put("piddata", URLEncoder.encode(this.thread.activity.pidData, "UTF-8"));
            hashMap.put("type", this.thread.activity.transactionType);
            // Empty for balance inquiry and mini statement, since those modes clear the amount
            // field.
            hashMap.put("amount", this.thread.activity.amountInput.getText().toString());
            hashMap.put("fCount", this.thread.activity.fingerCount);
            hashMap.put("iCount", this.thread.activity.irisCount);
            hashMap.put("nmPoints", this.thread.activity.minutiaeCount);
            hashMap.put("pCount", this.thread.activity.partialCount);
            hashMap.put("pType", this.thread.activity.pidType);
            hashMap.put("qScore", this.thread.activity.qualityScore);
            hashMap.put("dc", this.thread.activity.deviceCode);
            hashMap.put("dpId", this.thread.activity.deviceProviderId);
            hashMap.put("mc", this.thread.activity.modelCode);
            hashMap.put("mi", this.thread.activity.modelInfo);
            hashMap.put("rdsId", this.thread.activity.rdServiceId);
            hashMap.put("rdsVer", this.thread.activity.rdServiceVersion);
            hashMap.put("srno", this.thread.activity.serialNumber);
            hashMap.put("ci", this.thread.activity.certIdentifier);
            hashMap.put("SKey", this.thread.activity.sessionKey);
            hashMap.put("hmac", this.thread.activity.hmacValue);
            // The wait dialog stays up; handler case 2 or the request's onError closes it.
            this.thread.activity.postRequest(url, hashMap);
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      } else {
         // Unknown capture errors show the device's errInfo text.
         this.thread.activity.loadingDialog.dismiss();
         this.thread.activity.showMessage(this.thread.activity.errInfo);
      }

   }
}
