/*
 * Lists the files in a directory whose names match a pattern, where '*' matches any run of
 * characters and '?' matches exactly one. process stores the last path component of the pattern in
 * a static field and then lists the parent directory. accept reads that field for each name, so
 * the filter only sees the pattern set by the most recent process call.
 */
package com.objectspace.xml.lib;

import java.io.File;
import java.io.FilenameFilter;

public class WildcardProcessor implements FilenameFilter {

    static String wildcardFileName;

    public boolean accept(File dir, String name) {
        return match(wildcardFileName, name);
    }

    public static boolean isWildcardName(String name) {
        return (name.indexOf('*') > -1 || name.indexOf('?') > -1);
    }

    /**
     * Case-sensitive, and works in three steps. First it matches literals and '?' one for one up
     * to the first '*'. Next it consumes a run of '*' and '?', where each '?' takes one character.
     * Last it tries each later position holding the next literal and matches the rest recursively.
     * For "a*c.txt" against "abc.txt": 'a' matches, '*' is skipped, 'b' is passed over, and 'c' at
     * index 2 leads to match(".txt", ".txt").
     */
    private boolean match(String namePattern, String fileName) {
        int fileNameIndex = 0;
        int fileNameLength = fileName.length();

        int namePatternIndex = 0;
        int namePatternLength = namePattern.length();

        // See if we can match the beginning of each string until find a *
        while (namePatternIndex < namePatternLength) {

            if (namePattern.charAt(namePatternIndex) == '?') {

                if (fileNameIndex == fileNameLength) {
                    return false;
                } else {
                    namePatternIndex++;
                    fileNameIndex++;
                }
                continue;
            }
            if (namePattern.charAt(namePatternIndex) == '*') {
                break;
            }
            if (fileNameIndex == fileNameLength) {
                return false;
            }
            if (fileName.charAt(fileNameIndex) == namePattern.charAt(namePatternIndex)) {
                namePatternIndex++;
                fileNameIndex++;
            } else {
                return false;
            }
        }

        // Check to see if we're done
        if (namePatternIndex == namePatternLength) {
            // The pattern was used up without meeting a '*', so the name must be used up as well.
            return fileNameIndex == fileNameLength;
        }

        // Skip the *, or ? and see if there is more to match
        char currentChar = namePattern.charAt(namePatternIndex);
        while (currentChar == '*' || currentChar == '?') {
            if (currentChar == '?') {
                if (fileNameIndex == fileNameLength) {
                    return false;
                }
                fileNameIndex++;
            }
            namePatternIndex++;
            if (namePatternIndex == namePatternLength) {
                break;
            }
            currentChar = namePattern.charAt(namePatternIndex);
        }
        if (namePatternIndex == namePatternLength) {
            // A trailing '*' accepts whatever remains of the name.
            return true;
        }

        // Advance till matches remaining namePattern
        while (fileNameIndex != fileNameLength) {
            if (fileName.charAt(fileNameIndex) == namePattern.charAt(namePatternIndex) && match(namePattern.substring(namePatternIndex + 1), fileName.substring(fileNameIndex + 1))) {
                return true;
            }
            fileNameIndex++;
        }
        return false;
    }

    public static String[] process(String name) {
        File baseFile = new File(name);
        File dir = new File((baseFile.getParent() == null) ? "." : baseFile.getParent());

        wildcardFileName = baseFile.getName();

        // "*.*" lists every entry unfiltered, including names without a dot. File.list returns
        // null when dir is not a directory.
        if (wildcardFileName.equals("*.*")) {
            return dir.list();
        } else {
            return dir.list(new WildcardProcessor());
        }
    }
}
