/*
 * Reads and writes YAML files in the public folders chosen through FileSystemHelper, using
 * SnakeYAML. Reading returns null when the file is missing or cannot be parsed. Writing opens the
 * file in APPEND or NEW mode. Failures are printed or ignored rather than thrown.
 */
package com.telrodor.simplitecapp.Helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ConcurrentModificationException;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlHelper
{

    public static Object ReadYamlFile(String fileName, FileSystemHelper.DirectoryTypes directoryType)
    {
        Object tmpObject = null;
        InputStream inputStream = null;

        if (FileSystemHelper.GetIsExternalPublicFileExists(directoryType,fileName))
        {
            inputStream = FileSystemHelper.GetISFromPublicFile(directoryType, fileName);
            tmpObject = ParseYamlFile(inputStream);
        }

        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {

            }
        }
        return tmpObject;
    }

    public static Object ParseYamlFile(InputStream inputStream)
    {
        Object tmpObject = null;
        if (inputStream != null)
        {
            // SafeConstructor restricts the result to standard Java types such as maps, lists,
            // strings and numbers, instead of classes named inside the file.
            Yaml yaml = new Yaml(new SafeConstructor());
            try
            {
                // Any parse error is printed and yields null, the same result as a null stream.
                tmpObject = yaml.load(inputStream);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return tmpObject;
    }

    public static void WriteYamlFile(String fileName, Object data, FileSystemHelper.DirectoryTypes directoryType, boolean append)
    {
        OutputStream outpuStream;
        if (append)
        {
            outpuStream = FileSystemHelper.CreateFOSToExternalPublicFile(directoryType, fileName, FileSystemHelper.FileModes.APPEND);
        }
        else
        {
            outpuStream = FileSystemHelper.CreateFOSToExternalPublicFile(directoryType, fileName, FileSystemHelper.FileModes.NEW);
        }

        try
        {
        // With null data the stream is still opened, then closed with nothing written.
        if (outpuStream != null && data != null)
        {
            Yaml yaml = new Yaml();
            try
            {
                String writeString = yaml.dump(data);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                byte[] dataWriteString = writeString.getBytes();
                try
                {
                    outpuStream.write(dataWriteString);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

            }
            catch (ConcurrentModificationException ex)
            {
                // Raised if the collection being dumped is changed by another thread during the
                // dump; nothing is written then.
                ex.printStackTrace();
            }
        }
        }
        finally
        {
            // The stream is closed on every path, and errors while closing are ignored.
            if (outpuStream != null)
            {
            try
            {
                outpuStream.close();
            }
            catch (IOException e)
            {

            }
            }
        }
    }

}
