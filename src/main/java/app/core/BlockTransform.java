package app.core;

/**
 * 分组加解密算法的接口
 *
 */
interface BlockTransform {
    
    /**
     * 设置密钥
     * @param key 密钥
     */
    void setKey(byte[] key);
    
    /**
     * 分组长度
     */
    int getBlockSize();
    
    /**
     * 对分组的数据进行加(解)密运算
     * @param in 需要加解密的数据
     * @return 加解密后生成的密文或明文
     */
    byte[] transform(byte[] in);

}
