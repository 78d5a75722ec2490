/*
 * File and stream helpers for the patch code: recursive deletion, stream copying, reading text,
 * unpacking zip archives into a target directory, MD5 checks through FileMd5, file-type checks and
 * a simple HTTP GET. unzip uses resolveEntry to keep each output inside the target and
 * copyStreamToFile to write each entry. readFileToString, readStreamToString and httpGet all go
 * through copy into an in-memory buffer before decoding. Most helpers report problems as
 * IOException, while the "quietly" ones swallow them.
 */
package com.norvarel.qukan.patch.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 *   文件处理工具类
 */

public class FileUtils
{
    /**
     * Removes everything under a directory, depth first, but leaves the directory itself. It
     * throws on the first child that cannot be deleted, so the remaining siblings stay. For a
     * plain file listFiles returns null, so the call throws.
     */
    public static void deleteRecursively(File file) throws IOException
    {
        File[] children = file.listFiles();
        if (children == null)
        {
            throw new IOException("not a readable directory: " + file);
        } else
        {
            int i = 0;
            while(true)
            {
                if (i >= children.length)
                {
                    return;
                }

                File child = children[i];
                // Subdirectories are emptied first because File.delete removes only empty
                // directories.
                if (child.isDirectory())
                {
                    deleteRecursively(child);
                }
                if (!child.delete())
                {
                    throw new IOException("failed to delete file: " + child);
                }

                i++;
            }
        }
    }

    /**
     * Same as deleteRecursively, but prints the failure instead of throwing; FileDeleteHook relies
     * on this.
     */
    public static void deleteQuietly(File file)
    {
        try
        {
            deleteRecursively(file);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public static void closeQuietly(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (RuntimeException rethrown)
            {
                throw rethrown;
            }
            catch (Exception exception)
            {
                // do nothing.
            }
        }
    }

    /**
     * Copies at most expectSize bytes (zero or negative means no limit) through a buffer of
     * bufferSize bytes (zero or negative means 8192). It returns the number of bytes copied and
     * stops early at end of stream. Both streams are left open.
     */
    public static long copy(InputStream from, OutputStream to, long expectSize, int bufferSize) throws IOException
    {
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        if (bufferSize <= 0)
        {
            bufferSize = 8192;
        }
        if (expectSize <= 0L)
        {
            expectSize = Long.MAX_VALUE;
        }

        byte[] buffer = new byte[bufferSize];
        long total = 0L;
        while (expectSize > 0L)
        {
            int len;
            int read;
            // The last partial chunk asks for less: with bufferSize 8192 and 100 bytes left, only
            // 100 are requested, so the limit is not overrun.
            if ((long)bufferSize <= expectSize)
            {
                len = buffer.length;
                read = from.read(buffer);
            } else
            {
                len = (int)expectSize;
                read = from.read(buffer, 0, len);
            }

            if (read == -1)
            {
                break;
            }

            to.write(buffer, 0, read);
            // read can be smaller than len, so the remaining count shrinks only by what actually
            // arrived.
            expectSize -= (long)read;
            total += (long)read;
        }

        return total;
    }

    public static long copy(InputStream from, OutputStream to) throws IOException
    {
        return copy(from, to, -1L, 8192);
    }


    /**
     * Writes the rest of the stream into copyTo. It creates missing parent directories and
     * truncates an existing file. The input stream is left open so unzip can go on to the next
     * entry.
     */
    public static boolean copyStreamToFile(InputStream from, File copyTo) throws IOException
    {
        if (!copyTo.exists())
        {
            // createNewFile fails unless the parent directory exists.
            copyTo.getParentFile().mkdirs();
            copyTo.createNewFile();
        } else if (copyTo.isDirectory())
        {
            throw new IllegalArgumentException("copy file failed, copyTo is directory!" + copyTo.getAbsolutePath());
        }

        FileOutputStream to = null;
        try
        {
            to = new FileOutputStream(copyTo);
            byte[] buf = new byte[1024];

            int count;
            while((count = from.read(buf)) != -1)
            {
                to.write(buf, 0, count);
            }

            return true;
        } finally
        {
            closeQuietly(to);
        }
    }


    /**
     * Removes a file or a whole tree, ignoring each failed delete; null or missing input does
     * nothing. Unlike deleteRecursively, it also removes the root itself.
     */
    public static void deleteAll(File file)
    {
        if (file != null && file.exists())
        {
            if (file.isFile())
            {
                file.delete();
                return;
            }

            String[] children = file.list();
            // An empty directory falls through to the single delete at the end.
            if (children != null && children.length != 0)
            {
                File[] fils = file.listFiles();
                // The directory was listed by name but could not be listed as files, so only a
                // direct delete is tried.
                if (fils == null)
                {
                    file.delete();
                    return;
                }

                for (int tail = 0; tail < fils.length; ++tail)
                {
                    deleteAll(fils[tail]);
                    fils[tail].delete();
                }

                if (file.exists())
                {
                    file.delete();
                }

                return;
            }

            file.delete();
        } else
        {
            return;
        }
    }

    /**
     * Decodes the whole file as UTF-8.
     */
    public static String readFileToString(File file) throws IOException
    {
        return readFileToString(file, "UTF-8");
    }

    /**
     * Loads all bytes into memory before decoding, so the file must fit in memory. openInputStream
     * first checks that the file exists, is not a directory and is readable.
     */
    public static String readFileToString(File file, Charset charset) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FileInputStream input = null;

        String result;
        try
        {
            input = openInputStream(file);
            copy(input, output);
            result = new String(output.toByteArray(), charset);
        }
        finally
        {
            closeQuietly(input);
            closeQuietly(output);
        }

        return result;
    }

    public static String readFileToString(File file, String encoding) throws IOException
    {
        return readFileToString(file, Charset.forName(encoding));
    }

    /**
     * Drains the stream into memory and decodes it; the input stream is not closed here.
     */
    public static String readStreamToString(InputStream input, Charset charset) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        String result;
        try
        {
            copy(input, output);
            result = new String(output.toByteArray(), charset);
        } finally
        {
            closeQuietly(output);
        }

        return result;
    }

    private static FileInputStream openInputStream(File file) throws IOException
    {
        if (!file.exists())
        {
            throw new FileNotFoundException("File \'" + file + "\' does not exist");
        } else if (file.isDirectory())
        {
            throw new IOException("File \'" + file + "\' exists but is a directory");
        } else if (!file.canRead())
        {
            throw new IOException("File \'" + file + "\' cannot be read");
        } else
        {
            return new FileInputStream(file);
        }
    }


    /**
     * Only HTTPS connections change: they get a fresh TLS socket factory and the default hostname
     * verifier. Plain HTTP connections pass through untouched.
     */
    public static void applyTrustAll(HttpURLConnection connection)
    {
        if (connection instanceof HttpsURLConnection)
        {
            HttpsURLConnection c = (HttpsURLConnection) connection;
            setTrustAllSocketFactory(c);

            c.getHostnameVerifier();
            c.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        }
    }

    /**
     * Returns the factory the connection had before. If building the new context fails, that old
     * factory stays on the connection.
     */
    private static SSLSocketFactory setTrustAllSocketFactory(HttpsURLConnection conn)
    {
        SSLSocketFactory socketFactory = conn.getSSLSocketFactory();
        try
        {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sslContext.init(null, null, new SecureRandom());
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return socketFactory;
    }

    /**
     * Extracts each entry of zip under dir. A directory entry becomes a directory, replacing a
     * plain file of that name; a file entry replaces whatever is at its path. An entry that
     * resolves outside dir stops extraction with an IOException, and entries written before it
     * remain.
     */
    public static void unzip(File zip, File dir) throws IOException
    {
        ZipInputStream in = null;
        OutputStream out = null;
        try
        {
            in = new ZipInputStream(new FileInputStream(zip));
            ZipEntry entry = null;

            while ((entry = in.getNextEntry()) != null)
            {
                String fileName = entry.getName();
                if (entry.isDirectory())
                {
                    // Directory entry names end with a slash, so "lib/" becomes "lib".
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File f = resolveEntry(dir, fileName);
                    if (f.exists())
                    {
                        if (!f.isDirectory())
                        {
                            f.delete();
                        }
                    }

                    f.mkdirs();
                    continue;
                }

                File f = resolveEntry(dir, fileName);
                // Parent directories are created here because file entries can come without their
                // directory entries.
                f.getParentFile().mkdirs();

                if (f.exists())
                {
                    // Whatever is already at this path, file or directory, is removed first.
                    deleteAll(f);
                }

                f.createNewFile();

                // Copies only the current entry, because ZipInputStream reports end of stream at
                // the end of each entry.
                copyStreamToFile(in, f);
            }
        } finally
        {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Rejects names such as "../x". Both paths are made canonical, and the target must equal dir
     * or start with dir plus a separator. The separator matters: with dir /data/p, the path
     * /data/p2/x starts with "/data/p" but not with "/data/p/".
     */
    private static File resolveEntry(File dir, String name) throws IOException
    {
        File f = new File(dir, name);
        String base = dir.getCanonicalPath();
        String target = f.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix))
        {
            throw new IOException("zip entry outside target dir: " + name);
        }
        return f;
    }

    /**
     * An empty expected value or the text "null" skips the check. Otherwise the comparison ignores
     * case, and a null result from FileMd5 counts as a mismatch.
     */
    public static void verifyMd5(File file, String md5) throws IOException
    {
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase("null"))
        {
            String result = FileMd5.computeMd5(file);
            if (!md5.equalsIgnoreCase(result))
            {
                throw new IOException("file " + file.getAbsolutePath()
                        + " unmatch " + md5);
            }
        }
    }


    /**
     * Uses mkdir, not mkdirs, so only the last level is created and the parent must already exist;
     * afterwards dir must be a directory.
     */
    public static void ensureDirectory(File dir) throws IOException
    {
        if (dir == null)
        {
            throw new IOException("PatchResolver.checkDir is null!");
        } else
        {
            if (!dir.exists() && !dir.mkdir())
            {
                throw new IOException("PatchResolver.mkDir failed " + dir);
            }

            if (!dir.isDirectory())
            {
                throw new IOException("File " + dir.getAbsolutePath() + " is not a dir!");
            }
        }
    }

    /**
     * Fails unless the file exists and is a regular file.
     */
    public static void ensureFile(File file) throws IOException
    {
        if (file == null)
        {
            throw new IOException("PatchResolver.checkDir is null!");
        } else
        {
            if (!file.isFile())
            {
                throw new IOException("File " + file.getAbsolutePath() + " is not a Normal File!");
            }
        }
    }

    /**
     * Checks the elements in order and throws at the first one that is not a regular file.
     */
    public static void ensureFiles(List<File> files) throws IOException
    {
        if (files == null)
        {
            throw new IOException("PatchResolver.checkDir is null!");
        }

        for (File file : files)
        {
            if (!file.isFile())
            {
                throw new IOException("File " + file.getAbsolutePath() + " is not a Normal File!");
            }
        }
    }

    public static boolean isNormalFile(File file)
    {
        return file != null && file.isFile();
    }

    /**
     * Sends a GET with params as request headers, skipping empty keys and null values, and returns
     * the body decoded with the platform default charset. Any status other than 200 throws an
     * IOException. Redirects are followed, the connect timeout is 30 seconds, and the connection
     * is disconnected in finally.
     */
    public static String httpGet(String urlStr, Map<String, String> params) throws Exception
    {
        InputStream is = null;
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Must run before connect(), because HttpsURLConnection rejects a new socket factory
            // once it is connected.
            applyTrustAll(conn);

            conn.setRequestMethod("GET");

            if(params!=null && params.size() > 0)
            {
                for(Map.Entry<String, String> entry : params.entrySet())
                {
                    if(entry!=null)
                    {
                        if(!TextUtils.isEmpty(entry.getKey()) && (entry.getValue() != null))
                        {
                            conn.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }

            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setConnectTimeout(1000 * 30);
            conn.connect();

            if (200 == conn.getResponseCode())
            {
                is = conn.getInputStream();
            }
            else
            {
                throw new IOException("Response code not 200!!!");
            }

            // The body is read in full here, before finally disconnects the connection.
            return readStreamToString(is, Charset.defaultCharset());
        }
        finally
        {
            if(conn != null)
            {
                conn.disconnect();
            }

            closeQuietly(is);
            closeQuietly(null);
        }
    }
}
