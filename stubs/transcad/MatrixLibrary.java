/*
 * Stand-in for TransCAD's matrix library, the host program's native library that reads and
 * writes its matrix files, which can't be had here. Its files are plain text instead:
 *
 *   zones 1 2 5
 *   core HBW_LOW
 *   10 0 2.5
 *   4 1 0
 *   0 0 3
 *   core HBW_HIGH
 *   ...
 *
 * "zones" lists the zone numbers; each "core NAME" line is followed by one line per row zone,
 * values separated by blanks, in the zone order given.
 */
package transcad;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class MatrixLibrary {

    /**
     * The zone numbers of a matrix file.
     */
    public static int[] readZones(File file) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try{
            return parseZones(file, in);
        }finally{
            in.close();
        }
    }

    /**
     * The values of one core, by row and column position in the zone order. A missing core is
     * an error that names it.
     */
    public static float[][] readCore(File file, String core) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try{
            int n = parseZones(file, in).length;
            String line;
            while((line = in.readLine()) != null){
                String[] fields = line.trim().split("\\s+");
                if(fields.length == 2 && fields[0].equals("core") && fields[1].equals(core)){
                    float[][] values = new float[n][n];
                    for(int i=0;i<n;++i){
                        line = in.readLine();
                        String[] row = line == null ? new String[0] : line.trim().split("\\s+");
                        if(row.length != n){
                            throw new IOException("Core "+core+" of "+file+" needs "+n+" values in row "+(i+1));
                        }
                        for(int j=0;j<n;++j){
                            values[i][j] = Float.parseFloat(row[j]);
                        }
                    }
                    return values;
                }
            }
            throw new IOException("No core "+core+" in matrix file "+file);
        }finally{
            in.close();
        }
    }

    /**
     * Writes all the cores into one file, over the same zones.
     */
    public static void writeCores(File file, int[] zones, String[] cores, float[][][] values) throws IOException {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try{
            out.print("zones");
            for(int i=0;i<zones.length;++i){
                out.print(" "+zones[i]);
            }
            out.println();
            for(int c=0;c<cores.length;++c){
                out.println("core "+cores[c]);
                for(int i=0;i<zones.length;++i){
                    StringBuffer row = new StringBuffer();
                    for(int j=0;j<zones.length;++j){
                        if(j>0) row.append(' ');
                        row.append(values[c][i][j]);
                    }
                    out.println(row);
                }
            }
        }finally{
            out.close();
        }
        if(out.checkError()) throw new IOException("Error writing matrix file "+file);
    }

    private static int[] parseZones(File file, BufferedReader in) throws IOException {
        String line = in.readLine();
        String[] fields = line == null ? new String[0] : line.trim().split("\\s+");
        if(fields.length == 0 || !fields[0].equals("zones")){
            throw new IOException("Matrix file "+file+" does not start with a zones line");
        }
        int[] zones = new int[fields.length-1];
        for(int i=0;i<zones.length;++i){
            zones[i] = Integer.parseInt(fields[i+1]);
        }
        return zones;
    }

}
