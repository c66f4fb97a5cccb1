package ae.galvotro.app.model;

/**
 * Holds one SMS donation option: an amount, the number to send to, and text and message strings,
 * each with an Ar counterpart. Every value is an unparsed string. There are no annotations and no
 * Serializable, so any JSON mapping must use these exact field names.
 */
public class SmsDonetionModel {
    private String amount;
    private String smsNumber;
    private String smsText;
    private String smsMessage;
    private String smsMessageAr;
    private String smsTextAr;

    public String getSmsTextAr() {
        return smsTextAr;
    }

    public void setSmsTextAr(String smsTextAr) {
        this.smsTextAr = smsTextAr;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public String getSmsNumber() {
        return smsNumber;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public String getSmsText() {
        return smsText;
    }

    public void setSmsText(String smsText) {
        this.smsText = smsText;
    }

    public String getSmsMessage() {
        return smsMessage;
    }

    public void setSmsMessage(String smsMessage) {
        this.smsMessage = smsMessage;
    }

    public String getSmsMessageAr() {
        return smsMessageAr;
    }

    public void setSmsMessageAr(String smsMessageAr) {
        this.smsMessageAr = smsMessageAr;
    }
}
