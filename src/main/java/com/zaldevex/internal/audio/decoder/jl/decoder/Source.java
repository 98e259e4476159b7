package com.zaldevex.internal.audio.decoder.jl.decoder;

import java.io.IOException;

/**
 * The <code>Source</code> interface is a minimal file reading
 * abstraction.
 */
public interface Source
{
	/**
	 * Returned by length() when the size cannot be known. Test for this value, because a length of
	 * 0 is a real, empty source.
	 */
	public static final long LENGTH_UNKNOWN		= -1L;

	/**
	 * Reads up to length bytes from the source. 
	 * Returns the number of bytes actually read,
	 * of -1 is the end of stream has been reached.
	 * @throws IOException 
	 */

	public int read(byte[] b, int offset, int length) throws IOException;

	/**
	 * Returns true if a call to read() would block.
	 */
	public boolean willReadBlock();
	
	/**
	 * Returns true if the source if seekable, i.e. that the 
	 * seek method can successfully be called. Non-seekable sources
	 * may be stored locally, but they are more often sourced remotely.
	 */
	public boolean isSeekable();
	
	/**
	 * Returns the length in bytes of this source if known, -1 otherwise.
	 */
	public long length();
	
	
	/**
	 * Returns the current position in the source.
	 */
	public long tell();

	/**
	 * Translates the logical byte position with respect to the source to its
	 * physical byte position with respect to the underlying device and repositions
	 * the seekable source to the physical position.
	 * @param position The logical position of the seekable source to be set.
	 * @return the physical byte position.
	 */
	public long seek(long position);

}
