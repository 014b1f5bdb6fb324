import com.pb.common.matrix.MatrixType;
import com.pb.common.util.ResourceUtil;
import com.pb.nashville.modeChoice.ModeChoiceApplication;

import java.io.File;

/**
 * Runs mode choice for one purpose with the matrix I/O served by a separate JVM process.
 * Usage: java -cp "target/classes:target/lib/*" example/MatrixServerExample.java propertyfile purpose
 */
public class MatrixServerExample {
    public static void main(String[] args) {
        // The server process is started first, and the finally block always asks it to stop, even
        // when mode choice throws.
        ModeChoiceApplication.start32BitMatrixIoServer(MatrixType.TRANSCAD);
        try {
            new ModeChoiceApplication(ResourceUtil.getPropertyBundle(new File(args[0]))).runModeChoice(args[1]);
        } finally {
            ModeChoiceApplication.stop32BitMatrixIoServer();
        }
    }
}
