package com.pb.common.matrix;

import java.io.EOFException;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * The matrix data server that MatrixIO32BitJvm starts in a separate JVM: it listens on a
 * loopback port and reads and writes matrix files for its clients, one connection at a time.
 */
public class MatrixDataServer {

    protected static Logger logger = Logger.getLogger(MatrixDataServer.class);

    public static void main(String[] args) throws Exception {
        // Backlog 1 and a loopback binding: one pending client, and only from this machine.
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 1, InetAddress.getLoopbackAddress());
        while(true){
            Socket socket = server.accept();
            // EOFException means the client closed the connection. The socket is then closed and
            // the next client accepted, while any other exception ends the server.
            try{
                serve(socket);
            }catch(EOFException e){
                // the client closed the connection
            }finally{
                socket.close();
            }
        }
    }

    private static void serve(Socket socket) throws Exception {
        // Output is created and flushed before input. Each ObjectInputStream waits for the other
        // side's stream header, so opening input first on both ends would hang.
        ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
        out.flush();
        ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
        while(true){
            // A request is {"read", file, core} or {"write", file, names, matrices}. Anything that
            // is not "read" is handled as a write.
            Object[] request = (Object[]) in.readObject();
            Object answer = null;
            logger.info("matrix data server: "+request[0]+" "+request[1]);
            try{
                if(request[0].equals("read")){
                    answer = MatrixReader.readMatrix((File) request[1], (String) request[2]);
                }else{
                    new TranscadMatrixWriter((File) request[1]).writeMatrices((String[]) request[2], (Matrix[]) request[3]);
                }
            }catch(RuntimeException e){
                answer = e;
            }
            out.writeObject(answer);
            out.flush();
            // reset clears the stream's object table, so a later matrix is sent in full rather
            // than as a back reference to one sent earlier.
            out.reset();
        }
    }

}
