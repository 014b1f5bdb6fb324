package com.pb.common.matrix;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Runs the matrix I/O in a separate JVM process (originally a 32-bit one, for a 32-bit native
 * matrix library). startJVM32 starts a MatrixDataServer process with this class path;
 * startMatrixDataServer connects to it over loopback, after which MatrixReader and
 * TranscadMatrixWriter hand their work for that matrix type to the process.
 * <p>
 * System properties: jvm32.java, the java command (default: this JVM's own java), and
 * matrix.server.port, the loopback port (default 1171).
 */
public class MatrixIO32BitJvm {

    protected static Logger logger = Logger.getLogger(MatrixIO32BitJvm.class);

    /**
     * A single shared instance, which MatrixReader and TranscadMatrixWriter check on every call.
     */
    private static MatrixIO32BitJvm instance = new MatrixIO32BitJvm();

    private Process process;
    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;
    private MatrixType servedType;

    public static MatrixIO32BitJvm getInstance(){
        return instance;
    }

    static int getPort(){
        // The server gets this port as its argument when started, and the client reads the
        // property again on each connect.
        return Integer.getInteger("matrix.server.port", 1171).intValue();
    }

    /**
     * Starts the matrix data server process; it runs until stopJVM32.
     */
    public void startJVM32(){
        String java = System.getProperty("jvm32.java",
                System.getProperty("java.home")+File.separator+"bin"+File.separator+"java");
        // The child runs with this JVM's class path so it can load MatrixDataServer and the matrix
        // classes it uses.
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                MatrixDataServer.class.getName(), String.valueOf(getPort()));
        // inheritIO sends the child's output to this process's console instead of a pipe that
        // could fill and block it.
        builder.inheritIO();
        try{
            process = builder.start();
        }catch(IOException e){
            throw new RuntimeException("Error starting matrix data server process with "+java, e);
        }
    }

    /**
     * Connects to the server process; from then on matrices of that type are read and written
     * there. Waits up to 30 seconds for the process to listen.
     */
    public synchronized void startMatrixDataServer(MatrixType type){
        // Retries every 100 ms until the server accepts, 30 seconds pass, or the started process
        // has died. Without a started process, only the deadline applies.
        long deadline = System.currentTimeMillis() + 30000;
        while(socket == null){
            try{
                socket = new Socket(InetAddress.getLoopbackAddress(), getPort());
            }catch(IOException e){
                if(System.currentTimeMillis() > deadline || (process != null && !process.isAlive())){
                    throw new RuntimeException("Cannot connect to matrix data server on port "+getPort(), e);
                }
                try{
                    Thread.sleep(100);
                }catch(InterruptedException ie){
                    throw new RuntimeException(ie);
                }
            }
        }
        try{
            // Output is created and flushed before input, matching the server, which waits for
            // this stream header.
            out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            in = new ObjectInputStream(socket.getInputStream());
        }catch(IOException e){
            throw new RuntimeException("Cannot connect to matrix data server on port "+getPort(), e);
        }
        // servedType is set last, so calls are routed to the server only once both streams exist.
        servedType = type;
        logger.info("matrix I/O for "+type+" served on port "+getPort());
    }

    /**
     * Goes back to reading and writing matrices in this process.
     */
    public synchronized void stopMatrixDataServer(){
        // Clearing servedType first sends readers and writers back to local I/O. The server reads
        // the close as end of stream and waits for the next client.
        servedType = null;
        try{
            socket.close();
        }catch(IOException e){
            logger.warn("Error closing matrix data server connection", e);
        }
        socket = null;
    }

    /**
     * Ends the server process.
     */
    public void stopJVM32(){
        // destroy is followed by waitFor, so the process has ended when this returns.
        process.destroy();
        try{
            process.waitFor();
        }catch(InterruptedException e){
            throw new RuntimeException(e);
        }
        process = null;
    }

    /**
     * Synchronized like request, so a servedType set by another thread is seen.
     */
    synchronized boolean isServing(MatrixType type){
        return servedType == type;
    }

    /**
     * Sends a request to the server process and returns its answer; an error there is thrown
     * here.
     */
    synchronized Object request(Object[] request){
        Object answer;
        try{
            out.writeObject(request);
            out.flush();
            // Resetting makes matrices sent before go again in full, not as references to earlier
            // copies.
            out.reset();
            answer = in.readObject();
        }catch(Exception e){
            throw new RuntimeException("Error in matrix data server request "+request[0]+" "+request[1], e);
        }
        // A RuntimeException sent back by the server is rethrown as is. Any other answer is the
        // result.
        if(answer instanceof RuntimeException) throw (RuntimeException) answer;
        return answer;
    }

}
