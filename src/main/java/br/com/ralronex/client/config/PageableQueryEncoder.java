package br.com.ralronex.client.config;

import feign.codec.Encoder;

import org.springframework.cloud.openfeign.support.PageableSpringEncoder;

/**
 * Envia argumentos Pageable e Sort como parâmetros de consulta page, size e sort.
 *
 */
public class PageableQueryEncoder extends PageableSpringEncoder {

	/**
	 * @param delegate
	 *		codificador que recebe os demais corpos
	 */
	public PageableQueryEncoder(Encoder delegate) {
		super(delegate);
	}
}
