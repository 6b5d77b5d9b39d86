/*
 * Runs a watchdog thread that disconnects an HttpURLConnection once more than timeoutMillis have
 * passed since run() began. It checks once per second, so the disconnect can come up to about a
 * second late. Setting running to false stops it after the current sleep. Because run() sets
 * running to true on start, a stop issued before start is lost.
 */
package app.device;

import java.net.HttpURLConnection;

public class TimeoutThread extends Thread {

    public HttpURLConnection connection = null;

    public boolean running = false;

    public long timeoutMillis = 0;


    public TimeoutThread(HttpURLConnection connection, long timeoutMillis) {
        this.connection = connection;

        this.timeoutMillis = timeoutMillis;
    }


    @Override
    public void run() {

        running = true;

        long startTime = System.currentTimeMillis();

        while (running) {
            try {
                Thread.sleep(1000);

                if(!running){
                    break;
                }

                long now = System.currentTimeMillis();

                if(now - startTime > timeoutMillis) {
                    if (this.connection != null) {
                        AppUtils.debugLog("TimeoutThread executes");
                        this.connection.disconnect();
                    }

                    break;
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
