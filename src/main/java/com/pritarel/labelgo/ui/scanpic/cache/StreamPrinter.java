/*
 * Runs on its own thread to drain an input stream line by line and print each line to standard
 * output with a prefix. For example, prefix "err" and line "done" print "err>done". Reading stops
 * at end of stream or on an I/O error, whose stack trace is printed.
 */
package com.pritarel.labelgo.ui.scanpic.cache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用于异步读流并打印的小流打印器
 */
public class StreamPrinter extends Thread {
    String prefix;
    InputStream stream;

    public StreamPrinter(InputStream stream, String prefix) {
        this.stream = stream;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(this.stream));
            for (; ; ) {
                String line = br.readLine();
                if (line == null)
                    break;
                System.out.println(this.prefix + ">" + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
