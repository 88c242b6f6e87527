package app.core;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Codec factory for the socket packets.
 */
public class PacketCodec implements ProtocolCodecFactory {
  
    private ProtocolEncoder encoder;
    private ProtocolDecoder decoder;

    /**
     * @param isEncode true to create the encoder and the decoder, false leaves both null
     */
    public PacketCodec(boolean isEncode) {
    	if (isEncode) {
            encoder = new PacketEncoder();
        	decoder = new FrameDecoder();         
        } 
    }
    
    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }
 
    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
    	return decoder;
    }
}
