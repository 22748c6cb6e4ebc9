package ro.ixsanix.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

	/**
	 * Unpack the contents of a Zip file.
	 * 
	 * @param zipName
	 * @param destfolder
	 * @throws IOException
	 */
	public static void zipUnpack(String zipName, String destfolder)
			throws IOException {
		BufferedInputStream zipFile = new BufferedInputStream(
				new FileInputStream(zipName));
		ZipInputStream zis = new ZipInputStream(zipFile);
		try {
		boolean end = false;
		while (end == false) {
			ZipEntry entry = zis.getNextEntry();
			if (entry == null) {
				end = true;
			} else {
				String name = entry.getName();
				// Every entry path is checked before anything is written, so an entry resolving
				// outside the destination folder aborts with an IOException.
				File target = entryFile(destfolder, name);
				if (entry.isDirectory()) {
					File dir = target;
					dir.mkdirs();
				} else {
					// Parent folders are created here, since entries may come without separate
					// directory entries.
					target.getParentFile().mkdirs();
					FileOutputStream stream = new FileOutputStream(target);
					FileUtils.copyFiles(zis, stream);
					stream.close();
				}
			}
		}
		} finally {
			zis.close();
		}
	}
	
	
	/**
	 * Create Zip archive from files
	 * 
	 * @param inputfiles
	 *            Files to be included in the ZIP archive.
	 * @param outputStream
	 *            Place to write the ZIP archive
	 * @param directory
	 *            The directory within the archive where to place all files
	 * @throws IOException
	 */

	public static void zipCreate(File[] inputfiles, OutputStream outputStream,
			String directory) throws IOException {
		byte[] data = new byte[512];
		ZipOutputStream zipos = new ZipOutputStream(outputStream);
		for (int i = 0; i < inputfiles.length; i++) {
			InputStream input = new FileInputStream(inputfiles[i]);
			try {
			// Entries are named directory/filename with no folder structure, so two input files
			// with the same name give duplicate entry names.
			zipos.putNextEntry(new ZipEntry(directory + "/"
					+ inputfiles[i].getName()));
			int r = 0;
			while ((r = input.read(data)) != -1) {
				zipos.write(data, 0, r);
			}
			} finally {
				input.close();
			}
			zipos.closeEntry();
		}
		zipos.close();
	}

	public static void print(ZipEntry entry) {
		PrintStream err = System.err;
		err.print("added " + entry.getName());
		if (entry.getMethod() == ZipEntry.DEFLATED) {
			long size = entry.getSize();
			if (size > 0) {
				long compressedSize = entry.getCompressedSize();
				// The ratio is the percentage saved, e.g. a size of 1000 compressed to 250 gives
				// 75; the size check keeps this from dividing by zero.
				long ratio = ((size - compressedSize) * 100) / size;
				err.println(" (deflated " + ratio + "%)");
			} else {
				err.println(" (deflated 0%)");
			}
		} else {
			err.println(" (stored 0%)");
		}
	}

	/**
	 * Create a new ZIP archive from files and folders. They will retain a
	 * recursive structure into the new ZIP
	 * 
	 * @param inputfiles
	 * @param outputpath
	 * @throws IOException
	 */
	public static void zipCreateRecursive(File[] inputfiles, String outputpath)
			throws IOException {
		ZipOutputStream zipos = new ZipOutputStream(new FileOutputStream(
				outputpath));
		for (int i = 0; i < inputfiles.length; i++) {
			appendFileToZip("", inputfiles[i], zipos);
		}
		zipos.flush();
		zipos.close();
	}

	public static void zipCreateRecursive(String path, String outputPath)
			throws IOException {
		ZipOutputStream zipos = new ZipOutputStream(new FileOutputStream(
				outputPath));
		File file = new File(path);
		if (file.exists()) {
			appendFileToZip("", file, zipos);
		}
		zipos.flush();
		zipos.close();

	}

	/**
	 * Add a file or directory to an Zip file
	 * 
	 * @param initialDirectory
	 *            The outer directories and their names that need to be used for
	 *            each file.
	 * @param inputfile
	 * @param outputStream
	 * @throws IOException
	 */
	private static void appendFileToZip(String initialDirectory,
			File inputfile, ZipOutputStream outputStream) throws IOException {

		// The entry name is built from the names of the enclosing directories, e.g. a file b.txt
		// inside a folder a becomes a/b.txt.
		String entryName = initialDirectory.equals("") ? inputfile.getName()
				: initialDirectory + "/" + inputfile.getName();
		if (inputfile.isDirectory()) {
			File[] children = inputfile.listFiles();
			// listFiles returns null for an unreadable directory, which fails here.
			for (int i = 0; i < children.length; i++) {
				appendFileToZip(entryName, children[i], outputStream);
			}
			return;
		}

		// Paths that are neither a file nor a directory are skipped.
		if (inputfile.isFile()) {
			FileInputStream in = new FileInputStream(inputfile);
			outputStream.putNextEntry(new ZipEntry(entryName));
			FileUtils.copyFiles(in, outputStream);
			in.close();
			return;
		}
	}

	/**
	 * Unzip an archive. It will create all the corresponding inside folders.
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 */
	public static void zipUnpackRecursive(String from, String to)
			throws IOException {
		File zipfile = new File(from);
		// A missing archive is silently ignored.
		if (!zipfile.exists()) {
			return;
		}
		ZipFile zip = new ZipFile(from);
		File tofile = new File(to);
		if (!tofile.exists()) {
			tofile.mkdirs();
		}

		int BUFFER = 100 * 1024;
		byte[] buffer = new byte[BUFFER];
		for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String curName = entry.getName();
			// The returned file is not used; the call is only there to throw when the entry
			// resolves outside the target folder.
			entryFile(to, curName);
			// Parent directories are created before the file is opened, since entries may come
			// without separate directory entries.
			createEntryDirs(to, curName);
			String curTo = to + File.separator + curName;
			if (!entry.isDirectory()) {
				FileOutputStream out = new FileOutputStream(curTo);
				InputStream in = zip.getInputStream(entry);
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				out.flush();
				out.close();

			} else {
				(new File(curTo)).mkdirs();
			}
		}
		zip.close();
	}

	/**
	 * Resolve the file for an entry name inside the given folder, making sure
	 * it does not point outside of that folder.
	 */
	private static File entryFile(String folder, String name)
			throws IOException {
		// Both paths are made canonical so that ".." parts and links are resolved before the
		// prefix comparison.
		File base = new File(folder + File.separator).getCanonicalFile();
		File target = new File(folder + File.separator + name);
		String basePath = base.getPath();
		// Adding the separator keeps a sibling such as "out2" from matching the base "out".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		File canonicalTarget = target.getCanonicalFile();
		if (!canonicalTarget.getPath().startsWith(basePath)
				&& !canonicalTarget.equals(base)) {
			throw new IOException("Zip entry is outside of the target folder: "
					+ name);
		}
		return target;
	}

	/**
	 * Create the necessary directories that are included in this zip archive.
	 * 
	 * @param todest
	 * @param curName
	 */
	private static void createEntryDirs(String todest, String curName) {
		String[] dirtokens;
		// Entry names always use "/" as the separator, whatever the platform; the last token is
		// the file name, so it is not created as a directory.
		dirtokens = curName.split("/");
		StringBuffer current = new StringBuffer(todest);
		current.append(File.separator);
		if (dirtokens.length > 1) {
			for (int i = 0; i < dirtokens.length - 1; i++) {

				current.append(dirtokens[i]);
				File f = new File(current.toString());
				if (!f.exists()) {
					f.mkdir();
				} else if (!f.isDirectory()) {

					f.mkdir();
				}

				current.append(File.separator);
			}
		} else {
			System.out.println("length = 0 or 1");

		}

	}

}
