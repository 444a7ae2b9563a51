/*
 * Converts elliptic-curve and RSA key material and signatures between DER/ASN.1 encodings and raw
 * fixed-width byte forms, using Bouncy Castle. Keys are rebuilt from X.509 or PKCS#8 bytes through
 * the "BC" provider, or unpacked from DER structures carried inside JKey objects. Signatures move
 * between a DER SEQUENCE of two INTEGERs (r, s) and a plain r-then-s buffer of 32 or 48 bytes per
 * value, with byteconvert32 and byteconvert48 fixing the width. encedDataEncode packs x, y, a
 * digest and ciphertext into one SEQUENCE, and getXY, getHash and getEnc read those parts back by
 * position. Every method is static and they share no state.
 */
package cn.com.talvevo.ida.util.pki.cipher.softsm;

import cn.com.talvevo.ida.util.pki.ECDSAParser;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.math.ec.ECPoint;

public class Util {

    /**
     * Expects a DER SubjectPublicKeyInfo; the "BC" provider must already be registered with the
     * JCA, otherwise NoSuchProviderException is thrown.
     */
    public static PublicKey getPubKey(byte[] pubKeyData)
        throws InvalidKeySpecException, NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyFactory kf = KeyFactory.getInstance("ECDSA", "BC");
        return kf.generatePublic(new X509EncodedKeySpec(pubKeyData));
    }

    /**
     * Expects a DER PKCS#8 PrivateKeyInfo and, like getPubKey, needs the "BC" provider registered.
     */
    public static PrivateKey getPrivKey(byte[] priKeyData)
        throws NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchProviderException {
        KeyFactory kf = KeyFactory.getInstance("ECDSA", "BC");
        return kf.generatePrivate(new PKCS8EncodedKeySpec(priKeyData));
    }

    /**
     * Writes the uncompressed point form: 0x04, then x, then y, each brought to 32 bytes by
     * byteconvert32. A coordinate with its top bit set comes out of toByteArray as 33 bytes with a
     * leading zero sign byte, and that byte is dropped. For coordinates that fit in 32 bytes the
     * result is 65 bytes.
     */
    public static byte[] getKeyAsRawBytes(ECPublicKey pub) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(65);
        // 04
        bos.write(0x04);
        // x
        bos.write(byteconvert32(pub.getW().getAffineX()));
        // y
        bos.write(byteconvert32(pub.getW().getAffineY()));
        byte[] raw = bos.toByteArray();
        return raw;
    }

    /**
     * Left-pads the two's-complement bytes with zeros up to 32. Inputs of 32 bytes or more, such
     * as 33 bytes with a sign byte, are returned unchanged. For non-negative values the zero
     * padding keeps the sign bit clear, so the DERInteger built from these bytes still reads as
     * positive.
     */
    private static byte[] formatBigInteger32(BigInteger b) {
        if (b.toByteArray().length < 32) {
            byte[] tmpd = new byte[32];
            System.arraycopy(b.toByteArray(), 0, tmpd,
                             32 - b.toByteArray().length,
                             b.toByteArray().length);
            return tmpd;
        } else {
            return b.toByteArray();
        }
    }

    /**
     * Fits a value into exactly 48 bytes. With 49 bytes the first byte (the sign byte toByteArray
     * adds when bit 383 is set) is dropped, so 2^383 gives 0x80 followed by 47 zeros. With 48
     * bytes the array is returned as is, and shorter values are left-padded with zeros. With more
     * than 49 bytes the copy offset goes negative and arraycopy throws IndexOutOfBoundsException.
     */
    public static byte[] byteconvert48(BigInteger b) {
        if (b == null) {
            return null;
        }
        if (b.toByteArray().length == 49) {
            byte[] tmpd = new byte[48];
            System.arraycopy(b.toByteArray(), 1, tmpd, 0, 48);
            return tmpd;
        }
        {
            if (b.toByteArray().length == 48) {
                return b.toByteArray();
            }
            byte[] tmpd = new byte[48];
            for (int i = 0; i < 48 - b.toByteArray().length; i++) {
                tmpd[i] = 0;
            }
            System.arraycopy(b.toByteArray(), 0, tmpd, 48 - b.toByteArray().length,
                             b.toByteArray().length);
            return tmpd;
        }
    }

    /**
     * 32-byte version of byteconvert48. For example 5 encodes as the single byte 0x05 and becomes
     * 31 zero bytes followed by 0x05. A 33-byte encoding loses its first byte, and anything longer
     * makes arraycopy throw.
     */
    public static byte[] byteconvert32(BigInteger b) {
        if (b == null) {
            return null;
        }
        if (b.toByteArray().length == 33) {
            byte[] tmpd = new byte[32];
            System.arraycopy(b.toByteArray(), 1, tmpd, 0, 32);
            return tmpd;
        }
        {
            if (b.toByteArray().length == 32) {
                return b.toByteArray();
            }
            byte[] tmpd = new byte[32];
            for (int i = 0; i < 32 - b.toByteArray().length; i++) {
                tmpd[i] = 0;
            }
            System.arraycopy(b.toByteArray(), 0, tmpd, 32 - b.toByteArray().length,
                             b.toByteArray().length);
            return tmpd;
        }
    }

    /**
     * Reads the bytes as an unsigned big-endian magnitude. When the top bit of the first byte is
     * set, a zero byte is put in front so the value is not taken as negative. For example {0xFF}
     * gives 255 instead of -1. An empty array throws ArrayIndexOutOfBoundsException at b[0].
     */
    public static BigInteger byteconvertInteger(byte[] b) {
        if (b[0] < 0) {
            byte[] temp = new byte[b.length + 1];
            temp[0] = 0;
            System.arraycopy(b, 0, temp, 1, b.length);
            return new BigInteger(temp);
        }
        return new BigInteger(b);
    }

    /**
     * Parses the key bytes as a SubjectPublicKeyInfo and returns the BIT STRING contents without
     * their first three bytes, keeping the original key type. Contents shorter than three bytes
     * give a negative array size and throw.
     */
    public static JKey hardKey2SoftPubKey_SafeNet(JKey pubKey)
        throws Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(pubKey.getKey());
        ASN1InputStream stream = new ASN1InputStream(bis);
        DERObject derObj = null;
        try {
            derObj = stream.readObject();
        }
        catch (Exception ex) {
            // Any failure to read a DER object becomes a PKIException with code "8137". Every
            // parser in this class uses the same code and message.
            throw new PKIException("8137",
                                   "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25",
                                   ex);
        }
        SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence)
            derObj);
        byte[] data = spki.getPublicKeyData().getBytes();
        byte[] pubKeyData = new byte[data.length - 3];
        System.arraycopy(data, 3, pubKeyData, 0, pubKeyData.length);
        return new JKey(pubKey.getKeyType(), pubKeyData);
    }

    /**
     * Same parsing as hardKey2SoftPubKey_SafeNet, but it returns the whole BIT STRING contents
     * with nothing stripped.
     */
    public static byte[] hardKey2SoftPubKey(JKey pubKey)
        throws PKIException {
        ByteArrayInputStream bis = new ByteArrayInputStream(pubKey.getKey());
        ASN1InputStream stream = new ASN1InputStream(bis);
        DERObject derObj = null;
        try {
            derObj = stream.readObject();
        }
        catch (Exception ex) {
            throw new PKIException("8137",
                                   "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25",
                                   ex);
        }
        SubjectPublicKeyInfo spki = new SubjectPublicKeyInfo((ASN1Sequence)
            derObj);
        byte[] pubKeyData = spki.getPublicKeyData().getBytes();
        return pubKeyData;
    }

    /**
     * Expects a DER SEQUENCE whose element at index 1 is an OCTET STRING holding the private
     * scalar, which is read as unsigned. Any other layout fails with ClassCastException rather
     * than PKIException.
     */
    public static BigInteger hardKey2SoftPrivKey(JKey privKey)
        throws Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(privKey.getKey());
        ASN1InputStream stream = new ASN1InputStream(bis);
        DERObject derObj = null;
        try {
            derObj = stream.readObject();
        }
        catch (Exception ex) {
            throw new PKIException("8137",
                                   "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25",
                                   ex);
        }
        DEROctetString prv = (DEROctetString) ( (ASN1Sequence) derObj).
            getObjectAt(1);
        byte[] retbyte = prv.getOctets();
        BigInteger ret = byteconvertInteger(retbyte);
        return ret;
    }

    /**
     * Returns the raw octets of the element at index 2 of the SEQUENCE, with no integer
     * conversion.
     */
    public static byte[] hardKey2SoftPrivKey_RSA(JKey privKey)
        throws PKIException {
        ByteArrayInputStream bis = new ByteArrayInputStream(privKey.getKey());
        ASN1InputStream stream = new ASN1InputStream(bis);
        DERObject derObj = null;
        try {
            derObj = stream.readObject();
        }
        catch (Exception ex) {
            throw new PKIException("8137",
                                   "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25",
                                   ex);
        }
        DEROctetString prv = (DEROctetString) ( (ASN1Sequence) derObj).
            getObjectAt(2);
        byte[] retbyte = prv.getOctets();
        return retbyte;
    }

    /**
     * Encodes r and s as a DER SEQUENCE of two INTEGERs. Each INTEGER is built from the bytes of
     * formatBigInteger32, so values shorter than 32 bytes carry leading zero bytes in their
     * content.
     */
    public static byte[] soft2HardSignData(BigInteger r, BigInteger s)
        throws Exception {
        DERInteger d_r = new DERInteger(formatBigInteger32(r));
        DERInteger d_s = new DERInteger(formatBigInteger32(s));
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(d_r);
        v.add(d_s);
        DERObject sign = new DERSequence(v);
        byte[] signdata = sign.getDEREncoded();

        return signdata;
    }

    /**
     * Reads the first two INTEGERs of a DER SEQUENCE as r and s. ConvertBigInt then reads any
     * negative value again as unsigned, so encodings that left out the zero sign byte still give
     * positive components.
     */
    public static SM2Result Hard2softSignData(byte[] signdata) throws
        Exception {
        ByteArrayInputStream bis = new ByteArrayInputStream(signdata);
        ASN1InputStream stream = new ASN1InputStream(bis);
        DERObject derObj = null;
        try {
            derObj = stream.readObject();
        }
        catch (Exception ex) {
            throw new PKIException("8137",
                                   "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25",
                                   ex);
        }
        Enumeration e = ( (ASN1Sequence) derObj).getObjects();
        BigInteger r = ( (DERInteger) e.nextElement()).getValue();
        BigInteger s = ( (DERInteger) e.nextElement()).getValue();
        r = ConvertBigInt(r);
        s = ConvertBigInt(s);
        SM2Result sm2result = new SM2Result();
        sm2result.r = r;
        sm2result.s = s;
        return sm2result;
    }

    /**
     * Reads the signature by fixed offsets instead of an ASN.1 parser. Byte 0 must be 0x30, byte 1
     * is taken to be a one-byte sequence length, byte 3 is r's length and r starts at 4. The s
     * length sits at 5+rlen and s starts at 6+rlen. For example, with rlen 32 the s length is at
     * offset 37 and s at offset 38.
     */
    public static SM2Result JitHard2softSignData(byte[] signdata) throws
        Exception {
        byte[] r, s;
        if (signdata[0] != 0x30)
            throw new PKIException("signdata format is wrong!");
        // Offsets are fixed on the assumption that every length fits in one byte. Lengths outside
        // 31 to 33 are rejected, and a buffer too short for these offsets throws
        // ArrayIndexOutOfBoundsException.
        int rlen = signdata[3];
        if ( (rlen != 31) && (rlen != 32) && (rlen != 33))
            throw new PKIException("the length of r value in signdata is " +
                                   rlen);
        r = new byte[rlen];
        System.arraycopy(signdata, 4, r, 0, rlen);

        int slen = signdata[5 + rlen];
        if ( (slen != 31) && (slen != 32) && (slen != 33))
            throw new PKIException("the length of s value in signdata is " +
                                   slen);
        s = new byte[slen];
        System.arraycopy(signdata, 6 + rlen, s, 0, slen);
        SM2Result sm2result = new SM2Result();
        // The signum of 1 reads the bytes as a magnitude, so a 33-byte INTEGER whose first byte is
        // zero still gives the right positive value.
        sm2result.r = new BigInteger(1, r);
        sm2result.s = new BigInteger(1, s);
        return sm2result;
    }

    /**
     * Non-negative values come back unchanged. A negative value's two's-complement bytes are read
     * again as unsigned, so -1 (0xFF) becomes 255.
     */
    public static BigInteger ConvertBigInt(BigInteger data) {
        BigInteger rv;
        if (data.signum() >= 0)
            return data;
        byte[] tmp = data.toByteArray();
        rv = byteconvertInteger(tmp);
        return rv;
    }

    /**
     * Returns null when mech is null, when both parameters are null, or when the mechanism type is
     * not secp256r1, secp256k1 or secp384r1. Either key in the returned pair may be null if its
     * parameter was null.
     */
    public static JKeyPair getSECPKeyPair(ECPublicKeyParameters pubparam,
                                          ECPrivateKeyParameters priparam,
                                          Mechanism mech) throws
        PKIException {
        if (mech == null)
            return null;
        if (pubparam == null &&
            priparam == null)
            return null;
        JKey publicKey = null;
        JKey privateKey = null;
        DERObjectIdentifier eccOID;
        if ("secp256r1".equals(mech.getMechanismType()))
            eccOID = SECObjectIdentifiers.secp256r1;
        else if ("secp256k1".equals(mech.getMechanismType()))
            eccOID = SECObjectIdentifiers.secp256k1;
        else if ("secp384r1".equals(mech.getMechanismType()))
            eccOID = SECObjectIdentifiers.secp384r1;
        else
            return null;

        if (pubparam != null) {
            // The first byte of the encoded point is its format prefix. It is stripped so only the
            // coordinate bytes reach customData2SoftPublicKey together with the curve OID.
            byte[] pub = pubparam.getQ().getEncoded();
            byte[] tmpQ = new byte[pub.length - 1];
            System.arraycopy(pub, 1, tmpQ, 0, pub.length - 1);
            publicKey = new JKey("ECDSA_Public",
                                 ECDSAParser.customData2SoftPublicKey(tmpQ, eccOID));

        }

        if (priparam != null) {
            privateKey = new JKey("ECDSA_Private",
                                  ECDSAParser.customData2SoftSECPPrivateKey(
                priparam.
                getD(), eccOID));

        }
        return new JKeyPair(publicKey, privateKey);
    }

    /**
     * The public key goes through the same path as in getSECPKeyPair but with a null OID. The
     * private scalar is brought to 32 bytes with byteconvert32. Returns null only when both
     * parameters are null.
     */
    public static JKeyPair getSM2Key(ECPublicKeyParameters pubparam,
                                     ECPrivateKeyParameters priparam) throws
        Exception {
        if (pubparam == null &&
            priparam == null)
            return null;
        byte[] tmpq = null;

        JKey publicKey = null;
        JKey privateKey = null;
        if (pubparam != null) {
            org.bouncycastle.math.ec.ECPoint userKey = pubparam.getQ();
            tmpq = new byte[userKey.getEncoded().length - 1];
            System.arraycopy(userKey.getEncoded(), 1, tmpq, 0 ,
                                 userKey.getEncoded().length - 1);
            publicKey = new JKey("SM2_Public",
                                 ECDSAParser.customData2SoftPublicKey(tmpq , null));

        }

        if (priparam != null) {
            byte[] tmpd = byteconvert32(priparam.getD());

            // The private key encoding needs the public coordinates as well. So with priparam
            // alone, and no pubparam, privateKey stays null and the pair holds two nulls.
            if (tmpq != null)
                privateKey = new JKey("SM2_Private",
                                      ECDSAParser.customData2SoftECPrivKey(tmpq ,
                    tmpd));

        }

        return new JKeyPair(publicKey, privateKey);
    }

    /**
     * Builds SEQUENCE { x INTEGER, y INTEGER, dig OCTET STRING, enc OCTET STRING }, with x and y
     * left-padded to 32 bytes. The order matters: getXY, getHash and getEnc read positions 0–1, 2
     * and 3.
     */
    public static byte[] encedDataEncode(ECPoint pubQ, byte[] dig, byte[] enc)
        throws Exception {
        org.bouncycastle.asn1.DERInteger x = new org.bouncycastle.
            asn1.DERInteger(formatBigInteger32(pubQ.getX().toBigInteger()));
        org.bouncycastle.asn1.DERInteger y = new org.bouncycastle.
            asn1.DERInteger(formatBigInteger32(pubQ.getY().toBigInteger()));
        org.bouncycastle.asn1.DEROctetString derDig = new org.bouncycastle.
            asn1.DEROctetString(dig);
        org.bouncycastle.asn1.DEROctetString derEnc = new org.bouncycastle.
            asn1.DEROctetString(enc);
        org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.
            asn1.ASN1EncodableVector();
        v.add(x);
        v.add(y);
        v.add(derDig);
        v.add(derEnc);
        org.bouncycastle.asn1.DERSequence seq = new org.bouncycastle.
            asn1.DERSequence(v);
        return Parser.writeDERObj2Bytes(seq);
    }

    /**
     * Returns a two-element list [x, y] taken from positions 0 and 1. Input that is not a
     * DERSequence of INTEGERs fails with ClassCastException.
     */
    public static List<BigInteger> getXY(byte[] encedData) throws Exception {
        org.bouncycastle.asn1.DERSequence der = (org.bouncycastle.
            asn1.DERSequence) Parser.
            writeBytes2DERObj(encedData);
        org.bouncycastle.asn1.DERInteger x = (org.bouncycastle.
                                                     asn1.DERInteger) der.getObjectAt(
            0);
        org.bouncycastle.asn1.DERInteger y = (org.bouncycastle.
                                                     asn1.DERInteger) der.getObjectAt(
            1);
        List<BigInteger> ls = new ArrayList<BigInteger> ();
        ls.add(x.getValue());
        ls.add(y.getValue());

        return ls;
    }

    /**
     * Returns the digest octets stored at position 2 by encedDataEncode.
     */
    public static byte[] getHash(byte[] encedData) throws Exception {
        org.bouncycastle.asn1.DEROctetString data = (org.bouncycastle.
            asn1.DEROctetString) ( (org.bouncycastle.asn1.DERSequence)
                                      Parser.
                                      writeBytes2DERObj(encedData)).getObjectAt(
            2);
        return data.getOctets();
    }

    /**
     * Returns the ciphertext octets stored at position 3 by encedDataEncode.
     */
    public static byte[] getEnc(byte[] encedData) throws Exception {
        org.bouncycastle.asn1.DEROctetString data = (org.bouncycastle.
            asn1.DEROctetString) ( (org.bouncycastle.asn1.DERSequence)
                                      Parser.
                                      writeBytes2DERObj(encedData)).getObjectAt(
            3);
        return data.getOctets();
    }

    /**
     * Same result as hardKey2SoftPrivKey: the OCTET STRING at index 1, read as an unsigned scalar,
     * but parsed through Parser.writeBytes2DERObj.
     */
    public static BigInteger getPrivKeyD(JKey privKey) throws Exception {
        byte[] data = ( (org.bouncycastle.asn1.DEROctetString) ( (org.
                                                               bouncycastle.
                                                               asn1.DERSequence)
                                                               Parser.
                                                               writeBytes2DERObj(
                                                                       privKey.
            getKey())).getObjectAt(1)).getOctets();
        return byteconvertInteger(data);
    }

    /**
     * Reads data as an unsigned scalar d and derives the public point d·G from the SM2 instance's
     * base point. It strips that point's format prefix byte and builds the private key encoding
     * from those coordinates and the unchanged input bytes.
     */
    public static JKey getPrvKey(byte[] data) throws Exception {
        BigInteger sftd = byteconvertInteger(data);
        ECPoint ecpub = SM2.Instance().ecc_point_g.multiply(sftd);
        byte[] tmpq = new byte[ecpub.getEncoded().length - 1];
        System.arraycopy(ecpub.getEncoded(), 1, tmpq, 0, ecpub.getEncoded().length - 1);
        JKey privateKey = new JKey("SM2_Private",
                                   ECDSAParser.customData2SoftECPrivKey(tmpq ,
                data));
        return privateKey;
    }

    /**
     * Splits a raw r-then-s buffer: 64 bytes gives two 32-byte halves and 96 bytes gives two
     * 48-byte halves. Any other length returns null. The halves are read as unsigned, and
     * DERInteger(BigInteger) writes the minimal encoding, adding a zero byte where the top bit is
     * set.
     */
    public static byte[] convertHardSignData2SoftSignData(byte[] signData) {
        byte[] r, s;
        BigInteger bigr, bigs;
        if (signData.length == 64) {
            r = new byte[32];
            s = new byte[32];
            System.arraycopy(signData, 0, r, 0, 32);
            System.arraycopy(signData, 32, s, 0, 32);
            bigr = Util.byteconvertInteger(r).abs();
            bigs = Util.byteconvertInteger(s).abs();
        }
        else if (signData.length == 96) {
            r = new byte[48];
            s = new byte[48];
            System.arraycopy(signData, 0, r, 0, 48);
            System.arraycopy(signData, 48, s, 0, 48);
            bigr = Util.byteconvertInteger(r).abs();
            bigs = Util.byteconvertInteger(s).abs();
        }
        else {
            return null;
        }

        ASN1EncodableVector v = new ASN1EncodableVector();
        DERInteger d_r = new DERInteger(bigr);
        DERInteger d_s = new DERInteger(bigs);
        v.add(d_r);
        v.add(d_s);
        DERSequence sign = new DERSequence(v);
        return sign.getDEREncoded();
    }

    public static byte[] convertSoftSignData2HardSignData(byte[] signData) throws
        PKIException {
        // The stream is closed in finally on success and on failure, and errors from close are
        // ignored.
        ASN1InputStream dis = new ASN1InputStream(signData);
        ASN1Sequence seq = null;
        try {
            seq = (ASN1Sequence) dis.readObject();
        }
        catch (Exception ex) {
            throw new PKIException("8137",
                                   "\u4f7f\u7528byte\u6784\u9020DER\u5bf9\u8c61\u5931\u8d25",
                                   ex);
        }
        finally {
            try {
                dis.close();
            }
            catch (IOException ex1) {
            }
        }
        // getPositiveValue reads the INTEGER content as unsigned, so a missing zero sign byte does
        // not produce a negative r or s.
        BigInteger r = ( (DERInteger) seq.getObjectAt(0)).getPositiveValue();
        BigInteger s = ( (DERInteger) seq.getObjectAt(1)).getPositiveValue();
        byte[] rr = r.toByteArray();
        byte[] ss = s.toByteArray();
        byte[] res = null;
        // The 64-byte form is r then s, 32 bytes each. A 33-byte encoding loses its leading sign
        // byte. Shorter values are left-padded with zeros. If the longer of r and s encodes in
        // more than 49 bytes, res stays null and null is returned.
        int len = Math.max(rr.length, ss.length);
        if (len <= 33) {
            res = new byte[64];
            System.arraycopy(byteconvert32(r), 0, res, 0, 32);
            System.arraycopy(byteconvert32(s), 0, res, 32, 32);
        }
        // For example, a P-384 value with bit 383 set encodes as 49 bytes and gives the 96-byte
        // form. If r is 33 bytes and s is 34, both go through byteconvert48 together.
        if (len > 33 && len <= 49) {
            res = new byte[96];
            System.arraycopy(byteconvert48(r), 0, res, 0, 48);
            System.arraycopy(byteconvert48(s), 0, res, 48, 48);
        }
        return res;
    }

}
