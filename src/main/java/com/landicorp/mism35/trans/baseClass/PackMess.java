/*
 * Converts transaction data to and from a tag-length-value record format exchanged with the M35
 * device. unPackMesg walks received bytes record by record (one tag byte, one unsigned length
 * byte, then the value) and copies each known value into a TransOutElement, returning 0 or -1.
 * packMesg goes the other way: it writes the set fields of a TransInElement as the same kind of
 * records, but as hex text prefixed by "0000" and a two-byte body length. Both use StringUtil for
 * byte, hex and char conversion; most text travels as one char per byte, while some
 * Chinese-capable fields use GBK.
 */
package com.landicorp.mism35.trans.baseClass;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

public class PackMess {
    private static final String tag = "PackMess";

    /**
     * Switch for the debug output done through LOGD(); error logging through Log.e does not depend
     * on it.
     */
    private static Boolean LOGD = true;

    /**
     * Writes info to the debug log under tag only while the LOGD flag is true.
     */
    public static void LOGD(String info) {
        if (LOGD)
            Log.d(tag, info);
    }

    /**
     * Decodes receive into elem and returns 0, or -1 if a record runs past the array or a field
     * cannot be decoded; a failed field does not stop the walk, so later fields are still set and
     * the -1 is kept to the end.
     */
    public static int unPackMesg(byte[] receive, TransOutElement elem) {
        int status = 0;

        LOGD("begin unPackMesg data receive from M35 ... ");

        // i always points at a tag byte: after each record the body adds len + 1 and the loop's
        // i++ adds one more, e.g. tag 03, len 01, value 05 at offsets 0-2 moves i from 0 to 3.
        for (int i = 0; i < receive.length; i++) {

            // A tag in the last byte has no length byte after it, so the data is treated as
            // truncated.
            if (i + 1 >= receive.length) {
                status = -1;
                break;
            }

            // Masking with 0xFF is needed because Java bytes are signed; a length byte of 0x80
            // reads as 128, not -128.
            int len = (0xFF & (int) receive[i + 1]) ;

            // The value occupies i + 2 up to i + 2 + len exclusive, so its end may equal the array
            // length but not exceed it; passing this check keeps every slice below in range.
            if (i + 2 + len > receive.length) {
                status = -1;
                break;
            }

            // Values of tags 12, 13, 14 and 27 (the card numbers, card expiry date and operator
            // password set below) are logged as *** instead of hex.
            LOGD("tag:" + (int) receive[i] + ",len:" + len + ",info:" + ((receive[i] == 12 || receive[i] == 13 || receive[i] == 14 || receive[i] == 27) ? "***" : StringUtil.bytesToHexString(receive, i + 2, i+2+len)));

            // Tags are compared as signed bytes, which is why tags from 0x80 up are written below
            // as (byte) casts.
            switch (receive[i]) {
                case 1:
                    // Most text fields go bytes to hex to chars, which turns each byte into the
                    // char of the same value (0-255); a zero-length value gives empty hex text,
                    // which hexStringToChars maps to null.
                    elem.setCashierID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 2:
                    elem.setOperatorID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 3:
                    // The break inside these length checks leaves only the switch, so the walk
                    // goes on with the next record.
                    if (len < 1) {
                        status = -1;
                        break;
                    }
                    // A trans type byte of 0xFF is stored as 0xFB, and the change is also written
                    // back into the caller's receive array.
                    if (receive[i + 2] == (byte) 0xFF) {
                        Log.e("PackMess", "ooo0xffooo");
                        receive[i + 2] = (byte) 0xFB;
                    }
                    elem.setTransType(receive[i + 2]);
                    break;
                case 4:
                    try {
                        // The amount is packed decimal in fen: bytes 00 00 00 00 12 34 give hex
                        // text 000000001234, parsed as 1234 and divided by 100 to 12.34; hex text
                        // that does not parse sets status to -1.
                        elem.setAmount(Double.parseDouble(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)) / 100);
                    } catch (NumberFormatException e) {
                        Log.e("PackMess", "invalid amount");
                        status = -1;
                    }
                    break;
                case 5:
                    try {
                        elem.setTips(Double.parseDouble(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)) / 100);
                    } catch (NumberFormatException e) {
                        Log.e("PackMess", "invalid tips");
                        status = -1;
                    }
                    break;
                case 6:
                    elem.setTransDate(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 7:
                    elem.setTransTime(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 8:
                    elem.setRefferNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 9:
                    elem.setAuthorNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                // Tag 10 is accepted and skipped without storing anything.
                case 10:
                    break;
                case 11:
                    if (len < 2) {
                        status = -1;
                        break;
                    }
                    // The response code is the first two value bytes taken as characters, e.g.
                    // 0x30 0x30 gives 00.
                    elem.setRespCode(String.format("%c%c",receive[i+2],receive[i+3]));
                    break;
                case 12:
                    elem.setCard1NO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 13:
                    elem.setCard2NO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 14:
                    elem.setCardExpeDate(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 15:
                    elem.setVoucherNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 16:
                    elem.setMerchantNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 17:
                    try {
                        // Tags 17, 21 and 23 are decoded as GBK instead of byte per char so
                        // Chinese text survives; if the charset is unavailable the field stays
                        // unset and status is not changed.
                        elem.setMerchantName(new String(receive, i + 2, len, "GBK"));
                    } catch (UnsupportedEncodingException e) {
                        LOGD("pack result nsupport encoding " + e.getMessage());
                    }
                    break;
                case 18:
                    elem.setIssBankNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 19:
                    elem.setOldTransDate(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 20:
                    elem.setACQBankNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 21:
                    try {
                        elem.setTransResultDesc(new String(receive, i + 2, len, "GBK"));
                    } catch (UnsupportedEncodingException e) {
                        LOGD("pack result un support encoding " + e.getMessage());
                    }
                    break;
                case 22:
                    elem.setTerminalID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 23:
                    try {
                        elem.setTransNameCN(new String(receive, i + 2, len, "GBK"));
                    } catch (UnsupportedEncodingException e) {
                        LOGD("pack result un support encoding " + e.getMessage());
                    }
                    break;
                case 24:
                    elem.setCardType(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 25:
                    elem.setRemark(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 26:
                    if (len < 1) {
                        status = -1;
                        break;
                    }
                    elem.setTransMedia(receive[i + 2]);
                    break;
                case 27:
                    elem.setOperPassword(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 28:
                    // The APDU is kept as hex text rather than converted to characters.
                    elem.setAPDU(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len));
                    break;
                case 29:
                    elem.setBatchNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 30:
                    elem.setSn(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 31:
                    elem.setTPDU(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 32:
                    elem.setTransProcCode(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 33:
                    elem.setMessageType(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 34:
                    elem.setTransTypeCode(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case 35:
                    elem.setNetworkManagementCode(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xA0:
                    elem.setOldMerchantNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xA6:
                    elem.setOldTerminalID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xA8:
                    elem.setOldRefferNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xAE:
                    elem.setOldBatchNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xAF:
                    elem.setOldVoucherNO(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xF0:       //打印标志
                    elem.setNeedPriter(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xF1:       //自动冲正标志
                    elem.setAutoVOID(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                case (byte) 0xB0:
                    elem.setICCardData(StringUtil.hexStringToChars(StringUtil.bytesToHexString(receive, i + 2, i + 2 + len)));
                    break;
                default:
                    // Unknown tags are only logged; the shared step below still skips them by
                    // their length byte, so the walk stays aligned.
                    Log.e("PackMess", "unknown tag");
                    break;
            }

            // Skips the length byte and the value; the loop's i++ then lands on the next tag.
            i += len + 1;

            if (i + 1 > receive.length) {
                status = -1;
                break;
            }

        }

        // Stays 0 only when each record was in range and decoded.
        return status;
    }

    /**
     * Returns the request as hex text: "0000", then a two-byte body length inserted at the end,
     * then one tag, length, value record for each set field of elem in the fixed order below.
     */
    public static String packMesg(TransInElement elem) {
        StringBuffer send = new StringBuffer();
        byte[] header = new byte[2];
        byte[] tag = new byte[1];

        // These four hex digits stay at the front; the body length is later inserted right after
        // them, and they are subtracted back out when that length is computed.
        send.append("0000");

        // Text fields write the character count as the length byte (cast to byte, so at most 255)
        // and then that many bytes of getBytes() as hex, e.g. operator id 01 becomes 02 02 3031.
        if (elem.getOperatorId() != null) {
            tag[0] = 0x0002;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getOperatorId().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getOperatorId().getBytes(), elem.getOperatorId().length()));
        }

        // The trans type is appended as given behind a fixed length 01, so it must already be two
        // hex digits, e.g. FC.
        if (elem.getTransType() != null) {
            tag[0] = 0x0003;
            send.append(StringUtil.bytesToHexString(tag,1));
            send.append("01");
            send.append(elem.getTransType());
        }

        // The amount field is always six bytes of packed decimal in fen; an amount of 0 leaves the
        // field out.
        if (0 != elem.getAmount().doubleValue()) {
            tag[0] = 0x0004;
            send.append(StringUtil.bytesToHexString(tag,1));
            send.append("06");
            send.append("000000000000");
            // DecimalFormat with pattern # rounds to whole fen: 12.34 gives 1234, which overwrites
            // the last four zeros to make 000000001234; the fen value must have at most 12 digits
            // to stay inside the field.
            String amount = new DecimalFormat("#").format(elem.getAmount().doubleValue() * 100);
            send.replace(send.length() - amount.length(), send.length(), amount);
        }
        
        if (elem.getOldTerminalID() != null) {
            tag[0] = (byte)0xA6;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getOldTerminalID().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getOldTerminalID().getBytes(), elem.getOldTerminalID().length()));
        }
        
        if (elem.getOldRefferNO() != null) {
            tag[0] = (byte)0xA8;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getOldRefferNO().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getOldRefferNO().getBytes(), elem.getOldRefferNO().length()));
        }

        if (elem.getOldTransDate() != null) {
            tag[0] = 0x0013;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getOldTransDate().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getOldTransDate().getBytes(), elem.getOldTransDate().length()));
        }

        if (elem.getAPDU() != null) {
            tag[0] = 0x001C;
            send.append(StringUtil.bytesToHexString(tag,1));
            // The APDU is already hex text, so its byte length is half its character count and the
            // text is appended unchanged.
            header[0] = (byte) (elem.getAPDU().length() / 2);
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(elem.getAPDU());
        }

        if (elem.getOldBatchNO() != null) {
            tag[0] = (byte)0xAE;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getOldBatchNO().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getOldBatchNO().getBytes(), elem.getOldBatchNO().length()));
        }
        if (elem.getOldVoucherNO() != null) {
            tag[0] = (byte)0xAF;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getOldVoucherNO().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getOldVoucherNO().getBytes(), elem.getOldVoucherNO().length()));
        }

        if (elem.getMerchantNO() != null) {
            tag[0] = 0x0010;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getMerchantNO().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getMerchantNO().getBytes(), elem.getMerchantNO().length()));
        }

        if (elem.getMerchantName() != null) {
            tag[0] = 0x0011;
            send.append(StringUtil.bytesToHexString(tag,1));
            try {
                // The merchant name is measured and written as GBK bytes, matching the GBK
                // decoding of tag 17 in unPackMesg.
                header[0] = (byte) elem.getMerchantName().getBytes("GBK").length;
                send.append(StringUtil.bytesToHexString(header,1));
                send.append(StringUtil.bytesToHexString(elem.getMerchantName().getBytes("GBK"), elem.getMerchantName().getBytes("GBK").length));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace(); 
            }
        }

        if (elem.getTerminalID() != null) {
            tag[0] = 0x0016;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getTerminalID().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getTerminalID().getBytes(), elem.getTerminalID().length()));
        }

        if (elem.getTpdu() != null) {
            tag[0] = 0x001F;
            send.append(StringUtil.bytesToHexString(tag,1));
            header[0] = (byte) elem.getTpdu().length();
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getTpdu().getBytes(), elem.getTpdu().length()));
        }

        if (elem.getField8583s() != null) {
            tag[0] = 0x33;
            send.append(StringUtil.bytesToHexString(tag,1));
            // These raw bytes are written as hex with the array length as the length byte.
            header[0] = (byte) elem.getField8583s().length;
            send.append(StringUtil.bytesToHexString(header,1));
            send.append(StringUtil.bytesToHexString(elem.getField8583s(), elem.getField8583s().length));
        }

        // For trans type FC, zero-length records for tags 0x10, 0x16 and 0x1E are added after the
        // fields above, even when 0x10 or 0x16 were already written with a value.
        if("FC".equals(elem.getTransType())) {
            tag[0] = 0x0010;
            header[0] = (byte) 0;
            send.append(StringUtil.bytesToHexString(tag,1));
            send.append(StringUtil.bytesToHexString(header,1));

            tag[0] = 0x0016;
            header[0] = (byte) 0;
            send.append(StringUtil.bytesToHexString(tag,1));
            send.append(StringUtil.bytesToHexString(header,1));

            tag[0] = 0x001E;
            header[0] = (byte) 0;
            send.append(StringUtil.bytesToHexString(tag,1));
            send.append(StringUtil.bytesToHexString(header,1));
        }

        // Body length in bytes is half the hex length minus the two bytes of the leading 0000,
        // split big-endian; e.g. a lone trans type record 030101 gives 5 - 2 = 3, so 0003 goes in
        // at index 4, giving 0000 0003 030101.
        header[0] = (byte) ((send.length()/2-2)/256);
        header[1] = (byte) ((send.length()/2-2)%256);
        send.insert(4,StringUtil.bytesToHexString(header,2));

        return send.toString();
    }
}
