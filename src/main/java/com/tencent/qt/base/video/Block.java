/*
 * Byte buffer of 353280 bytes by default, or of a given length, tagged with an id and an in-use
 * flag that Release clears.
 */
package com.tencent.qt.base.video;

class  Block
{
	private	int	nBlockmSize = 353280;  //空间
	private boolean bUseage = false;	  //是否占用
	private	int nId = 0;
	private byte []cData;

	public Block()
	{
		cData = new byte[nBlockmSize];
	}
	
	public Block(int nLeng)
	{
		cData = new byte[nLeng];
	}
		
	public  byte[] getData() {
		return	cData;
	}
	
	public void setId(int nUid)
	{
		nId = nUid;
	}
	
	public int getId()
	{
		return nId;
	}
	
	public	void	setUsed(boolean  b_)
	{
		bUseage = b_;
	}
	
	public	void	Release()
	{
		setUsed( false );
	}
	
	/**
	 * Returns the in-use flag, so true means the block is marked used.
	 */
	public	boolean	isCanUsed()
	{
		return	bUseage;
	}
}
