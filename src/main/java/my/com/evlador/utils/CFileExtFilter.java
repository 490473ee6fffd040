package my.com.evlador.utils;

import java.io.File;
import java.io.FilenameFilter;

public class CFileExtFilter implements FilenameFilter
{
	String m_FileExt = null;

	/**
	 * Tests if a specified file should be included in a file list.
	 * @param dir the directory in which the file was found.
	 * @param name the name of the file.
	 * @return <code>true</code> if and only if the name should be included in the file list; <code>false</code> otherwise.
	 */
	@Override
	public boolean accept(File dir, String name) 
	{
		if (name.toLowerCase().endsWith(m_FileExt)) 
		{
			return true;
		} 
		else 
		{
			return false;
		}
	}
	
	/**
	 * set the file extension that accepted names must end with
	 * @param pFileExt file extension
	 */
	public void setFileExt(String pFileExt) 
	{
		m_FileExt = pFileExt;
	}
	
}
