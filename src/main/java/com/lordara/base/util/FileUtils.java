/*
 * Provides static file helpers over java.io and the Android Context: text is read from a path, an
 * asset or app-private storage, text is written, directories are made and removed, and modes are
 * changed through a shell chmod. Failures are printed and turned into an empty string, null, false
 * or -1 instead of being thrown. createDirectory takes its target from getParentPath and, when
 * asked, clears it through deleteQuietly, which uses deleteRecursively for directories.
 * chmodParents calls chmod once for each prefix of a path.
 */
package com.lordara.base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils
{
    public static int[] getKeyTableA() {
        return keyTableA;
    }

    public static int[] getKeyTableB() {
        return keyTableB;
    }

    public static String readFile(String file) {
        File f = new File(file);

        // Each line gets a trailing newline, so a file holding "a\r\nb" reads back as "a\nb\n". A
        // missing path, a directory or an unreadable file gives the empty string.
        StringBuilder data = new StringBuilder("");

        if(!f.exists() || !f.isFile() || !f.canRead())
            return data.toString();

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(f));
            String s;
            while((s = bufferedReader.readLine()) != null){
                data.append(s).append("\n");
            }
        }catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return data.toString();
    }

    public static String readAsset(Context context, String fileName) {
        InputStream stream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String str;
            stream = context.getResources().getAssets()
                    .open(fileName);
            reader = new InputStreamReader(stream, "utf-8");
            bufferedReader = new BufferedReader(reader);
            // Unlike readFile, line breaks are dropped, so lines "a" and "b" come back as "ab".
            while ((str = bufferedReader.readLine()) != null)
                stringBuilder.append(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing one reader does not stop the others
            // from being closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    public static void writeFile(String file, String data, boolean append) {
        FileWriter fileWriter = null;
        try {
            File mFile = new File(file);
            // A missing file is created first, and the call returns quietly if that fails. A
            // directory or a file that cannot be written is skipped without error.
            if(!mFile.exists() && !mFile.createNewFile())
                return;
            if(mFile.isFile() && mFile.canWrite()){
                fileWriter = new FileWriter(file, append);
                fileWriter.write(data);
            }

        }catch (IOException ioe){
            ioe.printStackTrace();
        }finally {
            if(fileWriter != null){
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean writeInternalFile(String fileName, String data, Context context) {
        boolean res = false;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            fileOutputStream.write(data.getBytes());
            // res is set before flush and close, so a failure there is printed but the method
            // still returns true. MODE_PRIVATE replaces any earlier content.
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Works on the parent of filePath, not on filePath itself: "/a/b/c.txt" makes "/a/b".
     * With deleteIfExists an existing directory is deleted with its contents and made again.
     */
    public static boolean createDirectory(String filePath, boolean deleteIfExists) {
        String parentPath = getParentPath(filePath);
        // A path with no separator has an empty parent, so "c.txt" returns false.
        if (ValueUtils.isEmpty(parentPath))
            return false;
        File directory = new File(parentPath);
        if (directory.exists()) {
            if (deleteIfExists) {
                deleteQuietly(parentPath);
                // If deleteQuietly could not remove the directory, mkdirs returns false because
                // the directory is still there.
                return directory.mkdirs();
            } else
                return true;
        } else
            return directory.mkdirs();
    }

    public static boolean deleteFile(String filePath) {
        if (!ValueUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            // Only regular files are deleted; directories and missing paths give false.
            return file.exists() && file.isFile() && file.delete();
        }
        return false;
    }

    /**
     * Children are removed depth-first before the directory itself. Their results are ignored, and
     * only the final delete decides the return value, so any child left behind makes it false.
     */
    public static boolean deleteRecursively(final File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // listFiles gives null when the directory cannot be listed; then only the
                // directory's own delete is tried.
                if (children != null) {
                    for (final File child : children) {
                        if (child.isDirectory())
                            deleteRecursively(child);
                        else if (child.isFile())
                            child.delete();
                    }
                }
            }
            result = file.delete();
        }

        return result;
    }

    public static boolean deleteRecursively(final String filePath) {
        return deleteRecursively(new File(filePath));
    }

    public static boolean deleteQuietly(final String filePath) {
        boolean result = false;
        if (!ValueUtils.isBlank(filePath)) {
            final File file = new File(filePath);
            // A regular file is deleted directly; anything else goes through deleteRecursively. A
            // blank path gives false.
            if(file.exists() && file.isFile()){
                result = file.delete();
            }else{
                result = deleteRecursively(file);
            }
        }
        return result;
    }

    public static byte[] applyCipher(int opMode, byte[] input) {
        return AesCipher.crypt(opMode, input);
    }

    public static boolean pathExists(String path) {
        return fileExists(new File(path));
    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    public static boolean chmod(String grantModeStr, File targetPath) {
        // The command looks like "chmod 755 /data/x", and success means the command exited with
        // code 0.
        String commandLine = "chmod " + grantModeStr + " "
                + targetPath.getAbsolutePath();
        ShellUtils.CommandResult result = ShellUtils.execCommand(commandLine, false);
        return result.exitCode == 0;
    }

    public static boolean chmodParents(String grantModeStr, File targetPath) {
        boolean result = false;
        String absolutePath = targetPath.getAbsolutePath();
        // The leading separator yields an empty first element: "/a/b/c" splits into "", "a", "b",
        // "c".
        String[] splitPaths = absolutePath.split(File.separator);
        int pathLength = splitPaths.length;

        if (pathLength > 0) {
            for (int i = 0; i < pathLength; i++) {
                // Each element gets a separator in front, giving "/", "/a", "/b", "/c".
                splitPaths[i] = File.separator + splitPaths[i];
            }
            StringBuilder pathBuilder = new StringBuilder();

            // Starting at index 1 skips the root, so "/a", "/a/b" and "/a/b/c" are changed in that
            // order, the target included. Results from chmod are ignored, and true is returned
            // whenever the split gives any elements.
            for (int i = 1; i < pathLength; i++) {
                pathBuilder.setLength(0);
                for (int j = 1; j <= i; j++) {
                    pathBuilder.append(splitPaths[j]);
                }
                File path = new File(pathBuilder.toString());
                chmod(grantModeStr, path);
            }
            result = true;
        }

        return result;
    }

    public static String getParentPath(String fullPath) {
        if (!ValueUtils.isEmpty(fullPath)) {
            // "/a/b/c.txt" gives "/a/b", both "c.txt" and "/c.txt" give "", and null or empty
            // input is returned unchanged.
            int slashIndex = fullPath.lastIndexOf(File.separator);
            if (slashIndex == -1) {
                fullPath = "";
            } else {
                fullPath = fullPath.substring(0, slashIndex);
            }
        }
        return fullPath;
    }

    public static long getFileLength(String filePath) {
        if (!ValueUtils.isBlank(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                return file.length();
            }
        }

        // -1 marks a blank path, a missing file or a directory, which keeps these apart from an
        // empty file's 0.
        return -1;
    }

    public static String readInternalFile(String fileName, Context context) {
        FileInputStream fileInputStream = null;
        String data = null;
        try {
            fileInputStream = context.openFileInput(fileName);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8. If the file cannot be opened, the result is null.
            byte[] buffer = new byte[fileInputStream.available()];
            fileInputStream.read(buffer);
            data = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Probes by creating "temp" in the directory, so a name that already exists makes this false.
     * The finally block removes the probe only when this call created it, so an existing file stays.
     */
    public static boolean checkWritable(File directory)
    {
        if (directory == null)
            return false;
        File test = new File(directory, "temp");
        boolean created = false;
        try {
            created = test.createNewFile();
            return created;
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if (created)
                test.delete();
        }
        return false;
    }

    /**
     * getKeyTableA returns this array itself, so every caller shares the same instance.
     */
    private static final int[] keyTableA = {15435, 18411, 37895, 36018, 16470, 39160, 15548, 29945};

    private static final int[] keyTableB = {10010, 14835, 11039, 29422, 4623, 52338, 58491, 15134, 78160, 27225, 34297, 28624, 16654, 42458, 55188, 99242, 46160, 79269, 17843, 7569};
}
