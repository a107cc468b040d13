/*
 * Turns the JSON body of an HttpResponse, carried in a Message's obj, into a Map by walking it
 * with JsonReader. parseMessage reads the top-level object and hands each member to parseValue.
 * parseValue picks a branch from the name of the peeked token and recurses through parseObject and
 * parseArray, so the result is a tree of HashMaps, ArrayLists, Strings, numbers and Booleans. An
 * IOException at any level is printed, and that level returns what it had built so far.
 */
package com.norrotra.qpose.data;

import android.os.Message;
import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses JSON response bodies into nested maps and lists.
 */
public final class JsonParser {
    /**
     * Returns null when the Message carries no response or the body is empty; otherwise it returns
     * a map, which may be partial if reading stopped partway.
     */
    public static Map parseMessage(final Message message) {
        Map dataMap = null;
        HttpResponse response = (HttpResponse) message.obj;
        if (response != null && response.getBody().length() != 0) {
            JsonReader reader = new JsonReader(new StringReader(response.getBody()));
            dataMap = new HashMap<>();
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    // The token type is passed on as the enum constant's name, which is why the
                    // branches compare against strings such as "STRING" and "BEGIN_ARRAY".
                    String type = reader.peek().toString();
                    Object value = parseValue(type, reader);
                    dataMap.put(key, value);
                }
                reader.endObject();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return dataMap;
    }

    private static Object parseValue(final String type, final JsonReader reader) {
        // JSON null, consumed below, and unhandled token types leave this placeholder Object as
        // the value.
        Object value = new Object();
        try {
            if (type.equals("STRING")) {
                value = reader.nextString();
            } else if (type.equals("NUMBER")) {
                // Tries int first, then long, then double: 42 becomes an Integer, 3000000000
                // overflows int and becomes a Long, and 1.5 fails both and becomes a Double.
                // JsonReader only moves past the number when a read succeeds, so each retry sees
                // the same token.
                try {
                    value = reader.nextInt();
                } catch (Exception ex) {
                    try {
                        value = reader.nextLong();
                    } catch (Exception ex2) {
                        try {
                            value = reader.nextDouble();
                        } catch (Exception ex3) {
                            // keep silent
                        }
                    }
                }
            } else if (type.equals("BOOLEAN")) {
                value = reader.nextBoolean();
            } else if (type.equals("BEGIN_ARRAY")) {
                value = parseArray(reader);
            } else if (type.equals("BEGIN_OBJECT")) {
                value = parseObject(reader);
            } else if (type.equals("NULL")) {
                reader.nextNull();
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return value;
    }

    /**
     * Expects the reader to be positioned at a BEGIN_OBJECT token and consumes everything through
     * the matching END_OBJECT, so the caller's loop resumes at its next member.
     */
    private static Object parseObject(final JsonReader reader) {
        Map result = new HashMap<>();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                String type = reader.peek().toString();
                Object value = parseValue(type, reader);
                result.put(key, value);
            }
            reader.endObject();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return result;
    }

    private static List parseArray(final JsonReader reader) {
        List array = new ArrayList();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                String type = reader.peek().toString();
                if (type.equals("NUMBER")) {
                    try {
                        array.add(reader.nextInt());
                    } catch (Exception ex) {
                        try {
                            array.add(reader.nextLong());
                        } catch (Exception ex2) {
                            try {
                                array.add(reader.nextDouble());
                            } catch (Exception ex3) {
                                // keep silent
                            }
                        }
                    }
                } else if (type.equals("STRING")) {
                    array.add(reader.nextString());
                } else if (type.equals("BOOLEAN")) {
                    array.add(reader.nextBoolean());
                } else if (type.equals("BEGIN_OBJECT")) {
                    array.add(parseObject(reader));
                } else if (type.equals("BEGIN_ARRAY")) {
                    array.add(parseArray(reader));
                } else if (type.equals("NULL")) {
                    // A JSON null in an array is consumed and stored as a new placeholder Object,
                    // so element positions still match the source array.
                    reader.nextNull();
                    array.add(new Object());
                }
            }
            reader.endArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return array;
    }
}
