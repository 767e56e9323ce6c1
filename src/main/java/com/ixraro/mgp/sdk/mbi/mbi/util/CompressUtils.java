/*
 * Writes a set of files into one zip archive, streaming each file through a shared 8 KB buffer.
 */
package com.ixraro.mgp.sdk.mbi.mbi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtils {

	/**
	 * Packs the files, each under its own name, into zipFile (overwriting it).
	 */
	public static void zipFiles(Collection<File> files, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			for (File file : files) {
				// Entries use only the file name, so two files with the same name from different
				// folders make ZipOutputStream throw on the duplicate entry.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} finally {
			// Closing writes the archive's directory. It runs even when a step fails, which leaves
			// a partial file behind.
			out.close();
		}
	}
}
