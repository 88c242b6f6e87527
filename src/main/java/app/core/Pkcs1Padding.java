/*
 * Pads data into RSA-sized blocks and strips it again. pad builds a k-byte block laid out as 0x00,
 * block type, padding string, 0x00 separator, then data. Block type 0 pads with zero bytes, type 1
 * with 0xFF bytes, and type 2 with random bytes in which any zero becomes 0xFF. unpad checks such
 * a block and returns the bytes after the padding, returning null for each block it rejects.
 */
package app.core;

public class Pkcs1Padding{
	private  static byte[] seed;

	public Pkcs1Padding(){
	   if(seed==null){
	      seed="adflkasiqepoi23[eg;oq4osd;oasdf".getBytes();
	   }
	}
	//第一节 
	/**
	 * 把填充数据插入到原始数据Data之前，构成PKCS1text
	 * 因为所有原始数据的内容都是从一个名为Data的byte中获得，该函数也直接返回byte[];
	 * 
	 * @param k：RSA模数的字节数Length
	 * @param data:原始数据byte[]
	 * @param blockType:表征PKCS加密块的正式类型
	 * @param isPublicKey:是否为公钥操作，公钥操作时加密块类型应为02，Padding的值为随机数;
	 * @return 填充之后的PKCS1text数据
	 */

	public   static   byte[] pad(int k,byte[] data,byte blockType,boolean isPublicKey){
	 	
	 // 检查块大小详细信息-确保它是超过8，以便能够容纳填充加数
		try{
	 		if(k<41)
	 		  throw new PkcsException("The length of the RSA modulus should be at least 328 bits(41 octets).");
	 		// Capping data at k-11 keeps the padding string at least 8 bytes long, since k -
	 		// (k-11) - 3 = 8.
	 		if(data.length>(k-11))
	 		  throw new PkcsException("The length of Data shall not be more than (k-1). k = the length of the RSA modulus.");
	 		if(blockType!=(byte)0&&blockType!=(byte)1&&blockType!=(byte)2)
	 		  throw new PkcsException("BlockType is not 00,01 or 02"); 
		 }catch(PkcsException  iae) {	//数据过长或块类型无效时返回null，其余异常只打印
			iae.printStackTrace();
			if(data.length>(k-11)||(blockType!=(byte)0&&blockType!=(byte)1&&blockType!=(byte)2))
				return null;
		 
		 }
		 try{
		      if(isPublicKey&&blockType!=(byte)2){
		        throw new PkcsException("For a public-key operation, the blocktype shall be 02");
		      }
		      if(!isPublicKey&&blockType==(byte)2){
		        throw new PkcsException("For a private-key operation, the blocktype shall be 00 or 01");
		      }
		      // unpad strips every zero byte after the header, so for type 0 it cannot tell zero
		      // padding from leading zero data.
		      if(blockType==(byte)0&&data[0]==0){
		        throw new PkcsException("For blocktype 00, the data must begin with a nonzero octet, so that the encryption block can be parsed.");
		      }
		 }
		 catch(PkcsException e){
		 	e.printStackTrace();
		 }
	/*第二节   数据域的产生	*/
	int paddingDataLength=k-data.length - 3;//每次要填充的数据域的长度
	byte[] padding = new byte[paddingDataLength];//定义存储随机数的数组；
	byte[]PKCS1_Text=new byte[k];//定义存放PKCS1text的byte_denote

	if(blockType==(byte)0){
		 for(int i=0;i<paddingDataLength;i++){
		   padding[i] = (byte) 0;//insert zeros into array
		  
		 }
	 }
	 if(blockType==(byte)1){
		 for(int i=0;i<paddingDataLength;i++){
		 	padding[i]=(byte)255;
		 	  // insert 0xFF bytes
		}
	}
	if(blockType==(byte)2){
		 	SecureRandomFactory.getInstance("DSA-RNG-SHA1").nextBytes(padding);//获得安全随机数字序列
		 	
		 	// Type 2 padding must hold no zero byte, because unpad takes the first zero after the
		 	// header as the separator.
		 	for(int i=0;i<padding.length;i++){
		 	 	if(padding[i]==(byte)0)
		 	 		padding[i]=(byte)255;  
		 	}
	}
	
	
/*第三节		对要进行填充的数据进行填充*/
	

	int cnt=0;

	PKCS1_Text[cnt++]=(byte)0;
	PKCS1_Text[cnt++]=blockType;
	for(int i =0;i<paddingDataLength;i++){
		PKCS1_Text[cnt++]=padding[i];
	}
	PKCS1_Text[cnt++]=(byte)0;
	for(int i = 0; i<data.length;i++){
		PKCS1_Text[cnt++] = data[i];
	}

	return PKCS1_Text;
	}

   //第二节  去除随机数填充的数据，获取真正的数据
public   static   byte[]  unpad(int k, byte[]data,boolean invariant){

	try{
	  		   if(data==null)
	  		     throw new PkcsException("PKCS1Text is null");
	  		   if(k!=data.length)
	  		     throw new PkcsException("BlockSize is not equal to the length of PKCS1 Text");
	  		   if(data[0]!=(byte)0)
	  	         throw new PkcsException("The leading octet of PKCS1Text should be 00");	
	  		   if(data[1]!=(byte)0&&data[1]!=(byte)1&&data[1]!=(byte)2)
	  		     throw new PkcsException("The blockType is not 00, 01, or 02");
	  		   // With invariant true only types 0 and 1 pass, and with false only type 2.
	  		   if(invariant&&data[1]==(byte)2)
	  		     throw new PkcsException("The decryption process is a public-key operation and the block type is not 00 or 01");
	  		   if(!invariant&&data[1]!=(byte)2)
	  		     throw new PkcsException("The decryption process is a private-key operation and the block type is not 02");		   	 		      
        }catch(PkcsException e){
        	return null;
        }
        byte[] content;
        int cnt=2;
        int length=data.length;//填充后的数据的长度
        
        /*第二节   去除随机填充的数据域，获得真正的数据*/
        if(data[1]==(byte)0){
        	 while(cnt<length&&data[cnt]==(byte)0){
        	 	cnt++;
        	 }
        	 // cnt starts at 2, so cnt < 12 means fewer than ten zero bytes followed the header;
        	 // the data starts at the first nonzero byte.
        	 if(cnt<12){
        	 	return null;
        	 }
        	 content = new byte[length - cnt];		
			for(int i=0; i < content.length; i++, cnt++){
				content[i] = data[cnt];
				
			}

        }
        	  else if(data[1]==(byte)1){
        	   while(cnt<length&&data[cnt]==(byte)255){
        	 	cnt++;
        	 }
        	 try{
        	 	// The byte ending the 0xFF run must be the 0x00 separator; cnt++ then points at
        	 	// the first data byte.
        	 	if(cnt>=length||data[cnt++]!=(byte)0)
        	 		throw new PkcsException("The byte between padding Data and Content Data is not 00");
        	 	// Two header bytes, eight padding bytes and the separator put cnt at 11 or more;
        	 	// with five 0xFF bytes cnt is 8 and the block is rejected.
        	 	if(cnt<11)
        	 		throw new PkcsException("The padding string consists of fewer than eight octets");
        	 }catch(PkcsException e){
        	 	return null;
        	 }
        	 content = new byte[length - cnt];
			for(int i=0; i < content.length; i++, cnt++)
				content[i] = data[cnt];      	 	
        }
        else{
        	while(cnt<length&&data[cnt]!=(byte)0){
        	 	cnt++;
        	 }
        	 if(cnt>=length){
        	 	return null;
        	 }
        	 // The pre-increment steps past the separator before the check, so eight nonzero
        	 // padding bytes are needed to reach 11.
        	 if(++cnt<11){
        	 	return null;
        	 }
        	 content = new byte[length - cnt];	
			 for(int i=0; i < content.length; i++, cnt++){
				content[i] = data[cnt];
			}

        }
         
      return  content;
	} 
}
