/*
 * Writes a Record to a UTF-8 XML file. The root record element carries the record's fields as
 * attributes, plus the fixed sdk and termnlOs values. One recordItem child follows per item,
 * holding fileNum, fileTime and fileName elements. writeRecord returns true after the stream is
 * flushed and closed, and false after printing any argument, state or I/O exception.
 */
package com.calnenex.osdk.io;

import android.util.Xml;

import com.calnenex.osdk.beans.Record;
import com.calnenex.osdk.beans.RecordItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public final class RecordXmlWriter {

    public static boolean writeRecord(Record t, String fileName) {
        try {
            XmlSerializer serializer = Xml.newSerializer();
            File file = new File(fileName);
            // Any existing file at that path is overwritten.
            FileOutputStream os = new FileOutputStream(file);
            serializer.setOutput(os, "utf-8");
            // Declares the document standalone.
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "record");

            serializer.attribute(null, "sdk", "1");
            serializer.attribute(null, "createRecordTime", t.createRecordTime);
            serializer.attribute(null, "userId", t.uid);
            serializer.attribute(null, "averageHeartRate", t.averageHeartRate);
            serializer.attribute(null, "normalRange", t.normalRange);
            serializer.attribute(null, "suspectedRisk", t.suspectedRisk);
            serializer.attribute(null, "duration", t.duration);
            serializer.attribute(null, "size", t.size);
            serializer.attribute(null, "deviceId", t.deviceId);
            serializer.attribute(null, "termnlOs", "android");
            serializer.attribute(null, "fileUniqueId", t.fileUniqueId);

            writeRecordItems(serializer, t.recordItems);

            serializer.endTag(null, "record");
            serializer.endDocument();
            os.flush();
            os.close();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes items in list order; an empty list leaves the record element with attributes only.
     */
    private static void writeRecordItems(XmlSerializer serializer, ArrayList<RecordItem> list)
            throws IllegalArgumentException, IllegalStateException, IOException {
        for (int i = 0; i < list.size(); i++) {
            serializer.startTag(null, "recordItem");
            serializer.startTag(null, "fileNum");
            // fileNum is turned into text by string concatenation.
            serializer.text("" + list.get(i).fileNum);
            serializer.endTag(null, "fileNum");

            serializer.startTag(null, "fileTime");
            serializer.text(list.get(i).fileTime);
            serializer.endTag(null, "fileTime");

            serializer.startTag(null, "fileName");
            serializer.text(list.get(i).fileName);
            serializer.endTag(null, "fileName");

            serializer.endTag(null, "recordItem");
        }
    }

}
