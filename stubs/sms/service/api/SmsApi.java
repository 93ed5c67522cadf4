package sms.service.api;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the SMS SDK, which no registry serves: each value is read from the MIDlet's
 * descriptor.
 */
public class SmsApi {
   private MIDlet midlet;

   public SmsApi(MIDlet midlet) {
      this.midlet = midlet;
   }

   /**
    * The app id (SMS_COM) and the score server's address (SMS_CONNECT).
    */
   public String[] getKeys() {
      return new String[]{this.midlet.getAppProperty("SMS_COM"), this.midlet.getAppProperty("SMS_CONNECT")};
   }

   /**
    * The digits that the number entry starts with (SMS_PKID).
    */
   public String getHeader() {
      return this.midlet.getAppProperty("SMS_PKID");
   }
}
