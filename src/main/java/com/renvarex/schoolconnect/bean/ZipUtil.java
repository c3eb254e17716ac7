/*
 * Packs a file or a directory's contents into a zip archive and unpacks an archive into a folder.
 * zip opens the output stream and passes each top-level item to zipFileOrDirectory, which walks
 * directories recursively and writes one entry per regular file. unzip reads the entries in
 * archive order and sends each name through entryFile, which rejects paths that resolve outside
 * the target folder, before it creates folders or copies bytes. I/O failures are printed and then
 * thrown to the caller.
 */
package com.renvarex.schoolconnect.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
	/**
	 * 递归压缩文件或文件夹
	 * 
	 * @param zos
	 *            压缩文件存储对象
	 * @param file
	 *            当前递归压缩的文件或目录对象
	 * @param curPath
	 *            当前条目在压缩包中的父路径
	 * @throws IOException
	 */
	private static void zipFileOrDirectory(ZipOutputStream zos, File file,
			String curPath) throws IOException {
		// 若是目录，则递归压缩其中的条目
		if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be read, and that case becomes an
			// exception rather than a silent skip. Only files become entries, so an empty
			// directory leaves nothing in the archive.
			File[] files = file.listFiles();
			if (files == null) {
				throw new IOException("无法读取目录：" + file);
			}
			for (int i = 0; i < files.length; i++) {
				// Children get this directory's name plus a slash prepended. For example, zipping
				// folder a that holds b/c.txt produces the entry b/c.txt.
				zipFileOrDirectory(zos, files[i], curPath + file.getName()
						+ "/");
			}
		} else {
			FileInputStream fis = null;
			try {
				byte[] buffer = new byte[4096];
				int bytes_read;
				fis = new FileInputStream(file);
				ZipEntry anEntry = new ZipEntry(curPath + file.getName());
				zos.putNextEntry(anEntry);
				while ((bytes_read = fis.read(buffer)) != -1)
					zos.write(buffer, 0, bytes_read);
				zos.closeEntry();
			} catch (IOException e) {
				// A file that fails stops the zipping and is reported to the caller.
				e.printStackTrace();
				throw e;
			} finally {
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * 压缩指定路径的文件为指定名称的zip压缩文件包
	 * 
	 * @param file
	 *            被压缩的文件或文件夹路径
	 * @param outPut
	 *            压缩文件包路径
	 */
	public static void zip(String file, String outPut) throws IOException {
		File zipFile = new File(outPut);
		File srcdir = new File(file);

		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream((new FileOutputStream(zipFile)));
			if (srcdir.isFile()) {
				zipFileOrDirectory(zos, srcdir, "");
			} else {
				File[] files = srcdir.listFiles();
				if (files == null) {
					throw new IOException("无法读取目录：" + file);
				}
				for (int i = 0; i < files.length; i++) {
					zipFileOrDirectory(zos, files[i], "");
				}
			}
		} catch (IOException e) {
			// Failures are printed and rethrown, so the caller never takes a partial or empty
			// archive for a finished one.
			e.printStackTrace();
			throw e;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 得到条目在目标文件夹中的文件对象，条目路径须位于目标文件夹之内
	 * 
	 * @param unziptoPath
	 *            要解压缩到的文件夹
	 * @param name
	 *            条目在压缩包中的路径
	 * @throws IOException
	 */
	private static File entryFile(String unziptoPath, String name)
			throws IOException {
		// Both paths are made canonical so that .. segments and links are resolved before the
		// comparison.
		String basePath = new File(unziptoPath + File.separator)
				.getCanonicalPath();
		File target = new File(unziptoPath + File.separator + name);
		String targetPath = target.getCanonicalPath();
		// Comparing against the base plus a separator stops a sibling such as /tmp/outer from
		// passing as inside /tmp/out. The separator is not doubled when the base is a root that
		// already ends in one.
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		// For example, target /tmp/out with name ../x.txt resolves to /tmp/x.txt. That path does
		// not start with /tmp/out/, so the entry is refused.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new IOException("条目路径超出目标目录：" + name);
		}
		return target;
	}

	/**
	 * 解压缩zip包
	 * 
	 * @param zipFilePath
	 *            zip文件的全路径
	 * @param unziptoPath
	 *            要解压缩到的文件夹 如"e:\\"
	 * @throws IOException
	 */
	public static void unzip(String zipFilePath, String unziptoPath)
			throws IOException {
		ZipFile zipFile = null;// 创建zip文件对象
		try {
			zipFile = new ZipFile(zipFilePath);// 实例化zip文件对象
			// 得到zip压缩包中的所有条目
			Enumeration<?> entries = zipFile.entries();
			// 新建目标文件夹
			File file2 = new File(unziptoPath);
			file2.mkdirs();// 新建目录
			// 遍历每个条目并将其拷贝到指定目录
			while (entries.hasMoreElements()) {
				// 得到一个条目
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String entryName = entry.getName();// 得到条目名
				InputStream in = null;// 创建输入流
				FileOutputStream out = null;// 创建输出流
				try {
					if (entry.isDirectory()) {// 如果该条目是目录
						String name = entry.getName();
						// Directory entry names end in a slash, and dropping that last character
						// gives the folder to create: docs/ becomes docs.
						name = name.substring(0, name.length() - 1);
						// 创建子目录
						file2 = entryFile(unziptoPath, name);
						file2.mkdirs();
					} else {// 如果不是目录（文件）
						File f = entryFile(unziptoPath, entryName);
						// Parent folders are made for both backslash and slash separators, so a
						// file entry works even when its directory entry is absent or comes later.
						// For example, docs/img/a.png makes docs/img first.
						int index = entryName.lastIndexOf("\\");// 得到\的位置
						if (index != -1) {
							File filenamers = entryFile(unziptoPath,
									entryName.substring(0, index));
							filenamers.mkdirs();
						}
						index = entryName.lastIndexOf("/");// 得到/的位置
						if (index != -1) {
							File filenamers = entryFile(unziptoPath,
									entryName.substring(0, index));
							filenamers.mkdirs();
						}
						in = zipFile.getInputStream(entry);
						out = new FileOutputStream(f);
						byte[] by = new byte[1024];
						int c;
						while ((c = in.read(by)) != -1) {// 遍历条目文件内容并输出到新文件中
							out.write(by, 0, c);
						}// end of while
						out.flush();
					}// end of else
				} catch (IOException e) {
					e.printStackTrace();
					// An error here is wrapped once and then wrapped again by the outer catch, so
					// the final message carries the prefix twice.
					throw new IOException("解压失败：" + e.toString());
				} finally {
					// 关闭当前条目的流
					if (in != null)
						try {
							in.close();
						} catch (IOException e) {
						}
					if (out != null)
						try {
							out.close();
						} catch (IOException e) {
						}
				}
			}// end of while
		} catch (IOException e) {
			e.printStackTrace();
			throw new IOException("解压失败：" + e.toString());
		} finally {
			if (zipFile != null)
				try {
					zipFile.close();
				} catch (IOException e) {
				}
		}
	}
}
