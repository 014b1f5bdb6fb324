/*
 * Starts the matrix IO server through the mode choice application, checks that exactly one child
 * JVM running MatrixDataServer is alive and serving TRANSCAD, and writes and reads a matrix while
 * it runs. Once the server is stopped, the test checks that the child process is gone and that the
 * file written earlier still reads back.
 */
package com.pb.common.matrix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pb.nashville.modeChoice.ModeChoiceApplication;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MatrixIO32BitJvmTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Only live direct children of the test JVM are searched. A process whose command line is
     * unavailable counts as an empty line and is never matched.
     */
    private static List<ProcessHandle> serverProcesses(){
        return ProcessHandle.current().children()
                .filter(p -> p.isAlive() && p.info().commandLine().orElse("").contains(MatrixDataServer.class.getName()))
                .collect(Collectors.toList());
    }

    @Test
    public void matrixIoIsServedBySeparateProcessUntilStopped() throws Exception {
        // Port 0 picks a free port. The socket is closed so the server can bind that port, and the
        // property is set before the server is started.
        ServerSocket free = new ServerSocket(0);
        System.setProperty("matrix.server.port", String.valueOf(free.getLocalPort()));
        free.close();
        File file = new File(folder.getRoot(), "served.mtx");
        Matrix written = new Matrix("TIME", new int[]{3, 7}, new float[][]{{1, 2}, {3, 4.5f}});

        ModeChoiceApplication.start32BitMatrixIoServer(MatrixType.TRANSCAD);
        try{
            assertEquals(1, serverProcesses().size());
            assertTrue(MatrixIO32BitJvm.getInstance().isServing(MatrixType.TRANSCAD));
            new TranscadMatrixWriter(file).writeMatrices(new String[]{"TIME"}, new Matrix[]{written});
            Matrix read = MatrixReader.readMatrix(file, "TIME");
            assertArrayEquals(new int[]{3, 7}, read.getExternalNumbers());
            assertEquals(4.5f, read.getValueAt(7, 7), 0);
        }finally{
            ModeChoiceApplication.stop32BitMatrixIoServer();
        }

        assertTrue(serverProcesses().isEmpty());
        assertFalse(MatrixIO32BitJvm.getInstance().isServing(MatrixType.TRANSCAD));
        // Zone 3, zone 7 is the first row's second cell, 2.
        assertEquals(2f, MatrixReader.readMatrix(file, "TIME").getValueAt(3, 7), 0);
    }

}
