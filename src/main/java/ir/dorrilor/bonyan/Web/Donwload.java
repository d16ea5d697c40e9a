/*
 * Copies the response body of a URL into a local file and reports the outcome as a DownloadResult
 * instead of throwing.
 */
package ir.dorrilor.bonyan.Web;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Donwload {

    public static DownloadResult downloadFile(String address, File file) {
        DownloadResult result = new DownloadResult();
        try {
            URL url = new URL(address);
            URLConnection c = url.openConnection();
            // getContentLength returns -1 when the length is unknown, which switches the loop
            // below into read-until-end mode.
            int fileLength = c.getContentLength();
            DataInputStream stream = new DataInputStream(c.getInputStream());
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } finally {
                // The connection's stream is closed when the file can't be made.
                if (fos == null)
                    stream.close();
            }
            DataOutputStream fileOutStream = new DataOutputStream(fos);
            try {
                byte buffer[] = new byte[8192];
                long remaining = fileLength;
                // With a known length it reads exactly that many bytes in 8192-byte chunks, e.g.
                // 20000 bytes as 8192, 8192, 3616; otherwise it runs until read returns -1.
                while (fileLength < 0 || remaining > 0) {
                    int toRead = fileLength < 0 ? buffer.length : (int) Math.min(buffer.length, remaining);
                    int read = stream.read(buffer, 0, toRead);
                    if (read == -1) {
                        // A stream that ends before the declared length throws EOFException, which
                        // the outer catch reports as a failure; the partly written file stays on
                        // disk.
                        if (fileLength >= 0)
                            throw new EOFException();
                        break;
                    }
                    fileOutStream.write(buffer, 0, read);
                    remaining -= read;
                }
                fileOutStream.flush();
            } finally {
                // Both streams are closed even when copying throws.
                stream.close();
                fileOutStream.close();
            }
            result.isSuccessful = true;
            return result;
        } catch (Exception e) {
            result.isSuccessful = false;
            result.message = e.getMessage();
            return result;
        }
    }

}
