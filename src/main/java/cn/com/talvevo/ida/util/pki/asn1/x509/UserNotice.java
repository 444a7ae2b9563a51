/*
 * Holds an X.509 user notice: an optional NoticeReference and an optional DisplayText. The
 * sequence constructor picks the two parts out by element type and position. toASN1Object writes
 * back only the parts that are present, in the same order. isHaveExplicitText tells callers
 * whether getExplicitText can be used.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.x509.DisplayText;
import org.bouncycastle.asn1.x509.NoticeReference;

/**
 * 用来表达有关证书的操作策略或其他的文字信息。
 */
public class UserNotice extends ASN1Encodable {
	

	/**
	 * 通知出处
	 */
    NoticeReference noticeRef = null;
    
    /**
	 * 显示文本
	 */
    DisplayText explicitText = null;

	public UserNotice(int displayTextType, NoticeReference noticeRef, String noticeText) {
		this.noticeRef = noticeRef;
		// displayTextType is passed straight to DisplayText, which uses it to choose the string
		// encoding of noticeText.
		this.explicitText = new DisplayText(displayTextType, noticeText);
    }

    public UserNotice(ASN1Sequence as) {
		// The notice reference sequence and the display text are both optional; the reference,
		// when present, comes first.
		int pos = 0;
		// A leading sequence is taken as the notice reference, which moves the text position to 1.
		// Traces: [ref, text] gives pos 1 and size 2 > 1, so the text is read; [text] gives pos 0;
		// [ref] alone gives size 1, so no text is read.
		if (as.getObjectAt(0).getDERObject() instanceof ASN1Sequence) {
			this.noticeRef = NoticeReference.getInstance(ASN1Sequence.getInstance(as.getObjectAt(0)));
			pos = 1;
		}
        if (as.size() > pos) {			
			// The display text element must be a DERString; any other type fails the cast.
			DERString obj = (DERString) as.getObjectAt(pos);
            explicitText = DisplayText.getInstance(obj);
        }
    }

    public UserNotice(NoticeReference noticeRef, DisplayText explicitText) {
        this.noticeRef = noticeRef;
        this.explicitText = explicitText;
    }

    public UserNotice(NoticeReference noticeRef, String explicitText) {
        this.noticeRef = noticeRef;
		this.explicitText = new DisplayText(3, explicitText);
    }

    public DERObject toASN1Object() {		
        ASN1EncodableVector av = new ASN1EncodableVector();

		if (noticeRef != null) {
			// Absent parts are left out, so the output keeps the optional shape that the sequence
			// constructor accepts.
			av.add(noticeRef);
		}
		if (explicitText != null) {
			av.add(explicitText);
		}
		
        return new DERSequence(av);
    }
    
    /**
     * 判断此用户通知是否包含显示文本,该说明文本由<code>DisplayText</code>型表示。
	 * @return 是否包含显示文本，若包含为true，否则为false。
     */
    public boolean isHaveExplicitText(){
        // Check this before calling getExplicitText, which reads explicitText without a null
        // check.
        if (explicitText!=null)
        return true;
        else 
        return false;
    }
    
    /**
     * 取返回文本内容
	 * @return 返回文本内容
     */
    public String getExplicitText(){
		return this.explicitText.getString();
    }
    
    /**
     * 取证书通知引用
	 * @return 证书通知引用
     */
    public NoticeReference getNoticeReference(){
    	return this.noticeRef;
    }
}
