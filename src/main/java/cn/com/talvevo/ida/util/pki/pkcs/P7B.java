/*
 * Reads and writes certificate chains carried in a PKCS#7 signedData that holds certificates but
 * no signers. Input may be raw DER, bare Base64, or PEM between the PKCS7 header and footer. The
 * byte, file and stream entry points all normalise the input to DER and end in
 * parseP7b(ContentInfo), which turns every entry of the certificates set into an X509Cert. Output
 * goes the other way: generateP7b builds the structure, and the DER, Base64 and file writers
 * encode it.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DEROutputStream;
import org.bouncycastle.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import org.bouncycastle.util.encoders.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class P7B {
    // PEM 头
    private final String head = "-----BEGIN PKCS7-----";

    // PEM 尾
    private final String end = "-----END PKCS7-----";

    public P7B() {
    }

    public X509Cert[] parseP7b(ContentInfo contentInfo) throws PKIException {
        // Any content type other than signedData is rejected, and the OID is included in the
        // message.
        if (!contentInfo.getContentType().equals(PKCSObjectIdentifiers.signedData))
            throw new PKIException("8172", "解析P7B证书链结构失败 证书链类型不匹配 "
                    + contentInfo.getContentType().getId());

        X509CertificateStructure certStruc;

        SignedData signedData = SignedData.getInstance(contentInfo.getContent());

        // The input is expected to carry the certificates set; its entries are returned in set
        // order.
        ASN1Set certSet = signedData.getCertificates();
        X509Cert[] certs;

        Enumeration enumeration = certSet.getObjects();
        Vector v = new Vector();
        while (enumeration.hasMoreElements()) {
            certStruc = X509CertificateStructure.getInstance(enumeration
                    .nextElement());
            X509Cert cert = new X509Cert(certStruc);
            v.add(cert);
        }
        certs = new X509Cert[v.size()];
        v.toArray(certs);
        return certs;

    }

    public X509Cert[] parseP7b(String fileName) throws PKIException {
        byte[] data;
        try {
            FileInputStream fin = new FileInputStream(fileName);
            // The whole file is read in one call sized by available(), and the byte-array overload
            // then detects the encoding.
            data = new byte[fin.available()];
            fin.read(data);
            fin.close();
        } catch (Exception ex) {
            throw new PKIException("8172", "解析P7B证书链结构失败", ex);
        }
        return parseP7b(data);
    }

    private X509Cert[] parseP7b(InputStream ins) throws PKIException {
        try {
            byte[] content = new byte[ins.available()];
            ins.read(content);
            ins.close();
            return parseP7b(content);
        } catch (Exception ex) {
            throw new PKIException("8172", "解析P7B证书链结构失败", ex);
        }
    }

    public X509Cert[] parseP7b(byte[] data) throws PKIException {
        // 判断数据是否是base64编码格式
        byte[] tempHead = new byte[head.length()];
        // The first head.length bytes are copied for the PEM check, so the input must be at least
        // that long.
        System.arraycopy(data, 0, tempHead, 0, tempHead.length);

        // Bare Base64 is decoded directly; otherwise PEM is recognised only when the header starts
        // at byte 0, and anything else is taken as DER.
        boolean isB64 = Parser.isBase64Encode(data);
        if (isB64) {
            data = Base64.decode(Parser.convertBase64(data));
        } else if (Arrays.equals(tempHead, head.getBytes())) {
            String tmpdata = new String(data);
            // Splitting on the header, taking the last piece and then cutting it at the footer
            // keeps only the Base64 body of the final PEM block.
            String[] tmp = tmpdata.trim().split(head);
            data = Base64.decode(Parser.convertBase64(tmp[tmp.length - 1]
                    .split(end)[0].trim().getBytes()));
        }
        // After decoding, the data must start with 0x30, the DER SEQUENCE tag that opens a
        // ContentInfo; unrecognised text fails here.
        if (data[0] != 0x30) {
            throw new PKIException("8172", "解析P7B证书链结构失败", new Exception(
                    "The P7B certification chain content error."));
        }

        ASN1Sequence sequence;
        try {
            sequence = (ASN1Sequence) Parser.writeBytes2DERObj(data);
            ContentInfo contentInfo = ContentInfo.getInstance(sequence);

            // Failures from parsing or conversion, including a PKIException from the nested call,
            // are rewrapped with code 8172.
            return parseP7b(contentInfo);
        } catch (Exception ex) {
            throw new PKIException("8172", "解析P7B证书链结构失败", ex);
        }

    }

    /**
     * Builds signedData with version 1, empty digest-algorithm and signer-info sets, no CRLs, and
     * the given certificates as its only payload.
     */
    public ContentInfo generateP7b(X509Cert[] certs) {
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < certs.length; i++) {
            X509CertificateStructure certStruc = certs[i]
                    .getCertStructure();
            v.add(certStruc);
        }

        DERSet certSet = new DERSet(v);
        DERSet algs = new DERSet();
        DERSet signerInfos = new DERSet();
        // A data content type with no content leaves the signedData with no encapsulated content.
        ContentInfo ci = new ContentInfo(PKCSObjectIdentifiers.data, null);
        SignedData signedData = new SignedData(new DERInteger(1), algs, ci,
                certSet, null, signerInfos);
        return new ContentInfo(PKCSObjectIdentifiers.signedData, signedData);
    }

    public void generateP7bFile(X509Cert[] certs, String fileName)
            throws PKIException {
        ContentInfo contentInfo = generateP7b(certs);
        try {
            FileOutputStream fos = new FileOutputStream(fileName);
            DEROutputStream dos = new DEROutputStream(fos);
            dos.writeObject(contentInfo.getDERObject());
            dos.close();
            fos.close();
        } catch (Exception ex) {
            throw new PKIException("8171", "产生P7B证书链结构失败", ex);
        }
    }

    public byte[] generateP7bData_DER(X509Cert[] certs) throws PKIException {
        ContentInfo contentInfo = generateP7b(certs);
        return Parser.writeDERObj2Bytes(contentInfo.getDERObject());
    }

    public byte[] generateP7bData_B64(X509Cert[] certs) throws PKIException {
        byte[] data = generateP7bData_DER(certs);
        // The Base64 output gets no PEM header or footer here.
        return Base64.encode(data);
    }

    /**
     * Demo entry point: parses a chain from a local file, opens a session on a named provider,
     * loads the same bytes as PKCS7 signed data and verifies them against the first parsed
     * certificate, printing any exception to stderr.
     */
    public static void main(String[] args) {
        try {
            P7B p7b = new P7B();
            FileInputStream fis = new FileInputStream("d:\\ca.p7b");
            byte[] data = new byte[fis.available()];
            fis.read(data, 0, data.length);
            X509Cert[] certs = p7b.parseP7b(data);
            X509Cert x509Cert = certs[0];

            System.out.println(certs.length);
            JCrypto jc = JCrypto.getInstance();
            jc.initialize("JSOFT_LIB", null);
            Session s = jc.openSession("JSOFT_LIB", null);
            PKCS7SignedData signedData = new PKCS7SignedData(s);
            signedData.load(data);
            signedData.verifyP7SignedData("2c908d293966f5f7013967066b9d0004".getBytes(), x509Cert);

            byte[] b = "abc".getBytes();
            if (Parser.isBase64Encode(b)) {
                System.out.println(new String(Base64.decode(b)));
            }
        } catch (Exception ex) {
            System.err.println(ex.toString());
        }
    }
}
