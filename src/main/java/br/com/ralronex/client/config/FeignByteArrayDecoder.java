package br.com.ralronex.client.config;

import feign.Response;
import feign.Util;
import feign.codec.Decoder;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Lê por inteiro as respostas do tipo byte[] (downloads) e repassa os demais tipos.
 *
 */
public class FeignByteArrayDecoder implements Decoder {

	/** Decodificador dos demais tipos */
	private final Decoder delegate;

	/**
	 * @param delegate
	 *		decodificador dos demais tipos
	 */
	public FeignByteArrayDecoder(Decoder delegate) {
		this.delegate = delegate;
	}

	@Override
	public Object decode(Response response, Type type) throws IOException {
		if (type != byte[].class) {
			return this.delegate.decode(response, type);
		}
		return Util.toByteArray(response.body().asInputStream());
	}
}
