/*
 * Converts a plain text file into a PDF with iText. detectCharset guesses the encoding from a
 * byte-order mark, or else from UTF-8 byte patterns. exportTextToPdf reads the file with that
 * encoding and writes it in chunks of 17 lines, each chunk on its own page. A font loaded from the
 * bundled assets with Identity-H encoding is used, so characters outside single-byte encodings can
 * be written.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import debug.helper.base.ErrorLogger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextPdfExporter {
    /**
     * 检测TXT文本的编码格式
     * @param filePath TXT文件路径
     * @return 返回一个字符串类型：GBK/UTF-8/UTF-16LE/UTF-16BE
     */
    public static String detectCharset(String filePath) {
        BufferedInputStream bin = null;
        // GBK is the result for empty or unrecognised files, and also when opening or reading the
        // file throws.
        String code = "GBK";
        try {
            bin = new BufferedInputStream(new FileInputStream(filePath));
            byte[] head = new byte[3];
            bin.mark(0);
            // Java bytes are signed, so -1 and -2 are 0xFF and 0xFE, and -17, -69 and -65 are 0xEF
            // 0xBB 0xBF: the UTF-16 and UTF-8 byte-order marks. If fewer than three bytes are
            // read, the unread slots stay 0.
            int len = bin.read(head, 0, 3);
            if(len == -1)
                return code;
            else if (head[0] == -1 && head[1] == -2 )
                code = "UTF-16LE";
            else if (head[0] == -2 && head[1] == -1 )
                code = "UTF-16BE";
            else if (head[0] == -17 && head[1] == -69 && head[2] == -65)
                code = "UTF-8";
            bin.mark(0);
            // The scan starts at the fourth byte, because the header read already consumed the
            // first three. UTF-8 is set only after a complete three-byte sequence; two-byte
            // sequences are accepted but decide nothing, and the first invalid sequence ends the
            // scan while keeping whatever was decided so far.
            if(code.equals("GBK")) {
                // Example: 41 C3 A9 E4 B8 AD skips the ASCII byte, accepts C3 A9 and sets UTF-8 on
                // E4 B8 AD. With 41 B0 instead, B0 is not a valid lead byte, so the loop breaks
                // and GBK stays.
                while ((len = bin.read()) != -1) {
                    // 0xxxxxxx 单字节ASCII字符
                    if (len < 0x80)
                        continue;
                    // 110xxxxx 10xxxxxx 两字节UTF-8序列
                    else if (0xC0 <= len && len <= 0xDF) {
                        len = bin.read();
                        if (0x80 <= len && len <= 0xBF)
                            continue;
                        else
                            break;
                    }
                    // 1110xxxx 10xxxxxx 10xxxxxx 三字节UTF-8序列
                    else if (0xE0 <= len && len <= 0xEF) {
                        len = bin.read();
                        if (0x80 <= len && len <= 0xBF) {
                            len = bin.read();
                            if (0x80 <= len && len <= 0xBF)
                                code = "UTF-8";
                            else
                                break;
                        } else
                            break;
                    }
                    // 其它情况都不大可能为UTF-8
                    else
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }

    public static void exportTextToPdf(String textFilePath, String pdfFilePath, int fontSize)
            throws DocumentException, IOException {
        File fileDir = new File(pdfFilePath);
        // pdfFilePath must have a parent directory; missing directories are created before the
        // output stream is opened.
        if(!fileDir.getParentFile().exists())
            fileDir.getParentFile().mkdirs();
        Document document = new Document();
        BaseFont baseFont = BaseFont.createFont("assets/HYYakuHei-65W.ttf","Identity-H",false);

        // A font or output-file failure up to here propagates to the caller; only errors after the
        // document is opened are caught below.
        PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));
        document.open();

        try {
            Font textFont = new Font(baseFont,fontSize);
            // The detected charset is used by the reader below to decode the file.
            String charset = detectCharset(textFilePath);
            StringBuilder content = new StringBuilder();
            String line;

            int rowLength = 0;

            File file = new File(textFilePath);

            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr;
            isr = new InputStreamReader(fis, charset); // 或GB2312,GBK
            // readLine strips line terminators, and the loop adds them back as \n.
            BufferedReader txtFileReader = new BufferedReader(isr, 8192);

            while ((line = txtFileReader.readLine()) != null) {
                content.append(line).append("\n");
                rowLength++;
                // 每17行输出一段并换页
                if(rowLength %17==0) {
                    Paragraph paragraph = new Paragraph(content.toString(),textFont);
                    document.add(paragraph);
                    document.addTitle(content.toString());
                    document.newPage();
                    content.setLength(0);
                }
            }
            // Skipped when the line count is a multiple of 17, because the loop has already
            // flushed the buffer.
            if(content.length() > 0) {
                Paragraph paragraph = new Paragraph(content.toString(),textFont);
                document.add(paragraph);
                document.addTitle(content.toString());
            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }catch (java.lang.NullPointerException e){
            e.toString();
        }
        // The document is closed even after a read failure, so the PDF keeps whatever paragraphs
        // were added; an error while closing is only logged.
        try {
            document.close();
        }catch (Exception e){
            ErrorLogger.logError(e.toString());
        }

    }


}
