/*
 * Static helpers that convert between byte arrays, hex text and byte-per-char strings, plus
 * formatting of decimal amount strings; PackMess builds and reads its records with the hex and
 * char conversions.
 */
package com.landicorp.mism35.trans.baseClass;

public class StringUtil {
    // 将前length个字节转为十六进制字符串
    public static String bytesToHexString(byte[] src,int length){
        // Writes the first length bytes of src as two lowercase hex digits each, e.g. {0x0A, 0xFF}
        // gives 0aff; a null or empty array gives null, and length must not exceed src.length.
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0)
        return null;
        for (int i = 0; i < length; i++) {
        // The 0xFF mask keeps negative bytes to two digits, and values below 0x10 get a leading 0.
        int v = src[i] & 0xFF;
        String hv = Integer.toHexString(v);
        if(hv.length() < 2){
        stringBuilder.append(0);
        }
        stringBuilder.append(hv);
    }
    return stringBuilder.toString();
    }
// 用offset 做索引
    public static String bytesToHexString(byte[] src,int offset,int end){
        // Hex for bytes from offset up to end exclusive; returns null when either bound is beyond
        // the array, and an empty string when offset equals end.
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length < offset || src.length < end) {
            return null;
        }

        for(int i = offset;i < end;i++){
        int v = src[i] &0xFF;
            String hv = Integer.toHexString(v);
            if(hv.length() < 2) {
            stringBuilder.append(0);
        }
        stringBuilder.append(hv);
    }
    return stringBuilder.toString();
}
    
// 十六进制转二进制
    public static byte[] hexStringToBytes(String hexString) {
        // Parses pairs of hex digits into bytes, e.g. 0aff gives {0x0A, (byte) 0xFF}; an odd
        // trailing digit is ignored, and null or empty input gives null.
        if (hexString == null || hexString.equals("")) {
            return null;
        }

        // Uppercasing is needed because charToByte only finds the digits A-F in uppercase.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }

        return d;
    }

// 十六进制转字符串
    public static String hexStringToChars(String hexString) {
        // Same pairing as hexStringToBytes, but each byte becomes a char 0-255, e.g. 4142 gives
        // AB; the & 0xFF keeps bytes from 0x80 up from turning into chars near 0xFFFF.
        if (hexString == null || hexString.equals("")) {
            return null;
        }

        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < length; i++) {
            int pos = i * 2;

            stringBuffer.append((char) ((byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1])) & 0xFF));
        }

        return stringBuffer.toString();
    }

// 十六进制字符转数值
    public static byte charToByte(char c) {
        // The position of c in the uppercase digit string is its value; a char not in it yields
        // -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // 金额补齐两位小数
    public static String formatTransAmount(String amount){
        // Pads a decimal amount string to two decimals: 12 gives 12.00, 12.5 gives 12.50, 12.34 is
        // unchanged.
        int position = amount.indexOf(".");

        if(position == -1 ){
            amount += ".00";
        }else{
            if(amount.substring(position+1).length() ==1){
                amount += "0";
            }
        }
        return amount;
    }

    // 金额转换为以分为单位、左补零至12位的字符串
    public static String formatTransAmountToFen(String amount) {
        // Pads to two decimals, drops the point and left-pads with zeros to 12 digits, e.g. 12.5
        // gives 1250 and then 000000001250; a value of 12 or more digits is returned without
        // padding.
        int position;

        String fen = new String();
        String dest = new String();

        position = amount.indexOf(".");
        if (position == -1) {
            amount += ".00";
            int position2 = amount.indexOf(".");
            fen = amount.substring(0, position2);
            fen += amount.substring(position2 + 1);
        } else {

            if (amount.substring(position+1).length() == 1) {
                amount += "0";
            }

            fen = amount.substring(0, position);
            fen += amount.substring(position + 1);
        }

        // fen does not change inside the loop, so exactly 12 - fen.length() zeros are added.
        for (int i = 0; i < 12 - fen.length(); i++) {
            dest += "0";
        }

        dest += fen;
        return dest;
    }
}
