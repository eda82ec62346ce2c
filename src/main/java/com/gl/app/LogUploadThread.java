/*
 * Worker thread whose only job is to run LogUploader.collectMifiLogs, keeping its network requests
 * and file writes off the calling thread.
 */
package com.gl.app;

class LogUploadThread extends Thread
{
    final LogUploader logUploader;
    
    LogUploadThread(LogUploader logUploader)
    {
        super();
        this.logUploader = logUploader;
    }
    
    @Override
    public void run()
    {
         logUploader.collectMifiLogs();
    }
}
