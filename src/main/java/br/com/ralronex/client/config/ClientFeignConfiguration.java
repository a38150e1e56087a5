package br.com.ralronex.client.config;

import feign.Logger;
import feign.Request;
import feign.codec.Decoder;
import feign.codec.Encoder;
import feign.form.spring.SpringFormEncoder;

import java.net.HttpURLConnection;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.cloud.openfeign.FeignFormatterRegistrar;
import org.springframework.cloud.openfeign.support.PageableSpringEncoder;
import org.springframework.cloud.openfeign.support.ResponseEntityDecoder;
import org.springframework.cloud.openfeign.support.SpringDecoder;
import org.springframework.cloud.openfeign.support.SpringEncoder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.format.FormatterRegistry;
import org.springframework.format.datetime.standard.DateTimeFormatterRegistrar;

/**
 * Classe de configuração dos serviços consumidos via Feign Client.
 *
 */
@Configuration
public class ClientFeignConfiguration {

	/**
	 * Timeout de conexão com o servidor.
	 */
	private static final int CONNECTIONTIMEOUT = 100000;
	
	/**
	 * Timeout de leitura.
	 */
	private static final int READTIMEOUT = 200000;


	/** Fábrica de mensageiros http */
	@Autowired
	private ObjectFactory<HttpMessageConverters> messageConverters;

	// Aplica o patch de suporte ao HttpURLConnection ao criar a configuração
	{
		// Instance initializer: it runs for every instance Spring creates, before the autowired
		// field is injected.
		new HttpUrlConnectionSupportPatch().apply(HttpURLConnection.class);
	}

	/**
	 * Define o nível de log exibido nas requisições.
	 *
	 * @return valor do nível de log
	 */
	@Bean
	public Logger.Level feignLoggerLevel() {
		// HEADERS logs request and response lines with headers, but never bodies.
		return Logger.Level.HEADERS;
	}

	 /**
	 * Define valores de Timeout
	 *
	 * @return
	 *		Objeto de configuração de timeout
	 */
	@Bean
	public Request.Options options() {
		// Values are in milliseconds: 100 s to connect and 200 s to read.
		return new Request.Options(CONNECTIONTIMEOUT, READTIMEOUT);
	}

	/**
	 * Registra formatador para utilizar a formatação Iso para o servidor.
	 * @return
	 *		Instância de registro do formatador.
	 */
	@Bean
	public FeignFormatterRegistrar localDateFeignFormatterRegistrar() {
		return new FeignFormatterRegistrar() {
			@Override
			public void registerFormatters(FormatterRegistry formatterRegistry) {
				DateTimeFormatterRegistrar registrar = new DateTimeFormatterRegistrar();
				// Dates and times sent as request parameters use ISO-8601 format instead of
				// locale-dependent patterns.
				registrar.setUseIsoFormat(true);
				registrar.registerFormatters(formatterRegistry);
			}
		};
	}

	/**
	 * Formata a serialização de dados Restful
	 *
	 * @return serialização
	 */
	@Primary
	@Bean
	public Encoder feignEncoder() {
		// Order matters: PageableSpringEncoder sees each call first, and the form encoder passes
		// non-form bodies on to SpringEncoder.
		return new PageableSpringEncoder(new SpringFormEncoder(new SpringEncoder(this.messageConverters)));
	}

	/**
	 * Formata a desserialização de dados Restful
	 *
	 * @return desserialização
	 */
	@Primary
	@Bean
	public Decoder feignDecoder() {
		// ResponseEntityDecoder unwraps ResponseEntity return types and passes the body to
		// FeignByteArrayDecoder before SpringDecoder.
		return new ResponseEntityDecoder(new FeignByteArrayDecoder(new SpringDecoder(this.messageConverters)));
	}
}
