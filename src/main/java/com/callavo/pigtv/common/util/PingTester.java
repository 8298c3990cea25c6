/*
 * Measures host reachability by running the system ping command and counting reply lines.
 * pingHosts pings each host in turn on one new background thread and times each run. It collects
 * the host, requested count, replies received and elapsed milliseconds into a list, then hands the
 * list to the listener on that same thread. pingHost builds the command line, reads the process
 * output and counts the lines that carry both a ttl and a time value.
 */
package com.callavo.pigtv.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTester {

    /**
     * Read on the background thread once the results are ready; if it is still null then, it is
     * replaced by a VideoIpPingCallback.
     */
    PingCallback listener = null;

    public void setListener(PingCallback listener) {
        this.listener = listener;
    }

    public void pingHosts(final String[] hosts, final int count, final int timeout) {
        // A null or empty host array starts no thread, so no callback is made.
        if (hosts != null && hosts.length >= 1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<ItemInfo> listItem = new ArrayList<>();
                    try {
                        for (int i = 0; i < hosts.length; i++) {
                            long start = System.currentTimeMillis();
                            int rs = pingHost(hosts[i], count, timeout);
                            long xTime = System.currentTimeMillis() - start;
                            listItem.add(new ItemInfo(hosts[i], count, rs, xTime));
                        }

                        if (listener == null) {
                            listener = new VideoIpPingCallback();
                        }
                        listener.onPingResult(listItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ).start();
        }
    }

    /**
     * Returns the number of reply lines seen, -1 for an empty host, and 0 when the command cannot
     * be run or its output cannot be read.
     */
    public static int pingHost(final String host, final int count, final int timeout) {
        int rs = 0;
        if (StringUtils.isEmpty(host)) {
            return -1;
        }
        BufferedReader in = null;
        Runtime r = Runtime.getRuntime();

        String pingCommand;
        if (count > 0) {
            pingCommand = "ping  -c " + count;
        } else {
            pingCommand = "ping ";
        }

        // The timeout is in milliseconds per reply, and zero or less becomes 1000. Rounded up to
        // whole seconds and taken once per packet, it gives -w; for example, count 3, timeout 0
        // and host h give "ping  -c 3 -w 3 h".
        int timeoutMs = timeout <= 0 ? 1000 : timeout;
        pingCommand += " -w " + Math.max(count, 1) * ((timeoutMs - 1) / 1000 + 1) + " " + host;
        try {
            LogUtils.logInfo("pig_test", "pingCommand : " + pingCommand);

            Process p = r.exec(pingCommand); //执行ping命令
            if (p == null) {
                LogUtils.logInfo("pig_test", "process Is null");
                return 0;
            }
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            // The first output line is logged but not counted, since ping prints a header line
            // there rather than a reply.
            String line = in.readLine();
            LogUtils.logInfo("pig_test", "ping line : " + line);

            while ((line = in.readLine()) != null) {
                LogUtils.logInfo("pig_test", "ping line : " + line);
                rs += countReplyLine(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return rs;
    }


    private static int countReplyLine(String line) {
        int rs = 0;

        // Matches ttl=N, whitespace, then time=N in any case; only the leading digits of the time
        // must be present, so "ttl=64 time=12.3 ms" counts as one reply.
        Pattern pattern = Pattern.compile("(ttl=\\d+)(\\s+)(time=\\d+)", Pattern.CASE_INSENSITIVE);
        Matcher matches = pattern.matcher(line);

        boolean result = matches.find();
        if (result) {
            return 1;
        }
        return rs;
    }

    interface PingCallback {
        public void onPingResult(List<ItemInfo> listItem);
    }
}
