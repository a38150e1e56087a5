/*
 * Starts a Spring Boot app on a random port whose endpoints echo their input, then calls it
 * through a Feign client built with ClientFeignConfiguration. Each test sends one kind of request
 * (PATCH with a JSON body, Pageable and Sort, a form body, an ISO date, a byte download) and
 * checks the echoed values or the log output.
 */
package br.com.ralronex.client.config;

import static org.assertj.core.api.Assertions.assertThat;

import java.time.LocalDate;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.*;

/**
 * Lazy attribute resolution lets the client's url placeholder use the random port once the server
 * has started, and DEBUG logging for this package is what headersLogged reads.
 */
@SpringBootTest(classes = ClientFeignConfigurationTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
		properties = { "spring.cloud.openfeign.lazy-attributes-resolution=true", "logging.level.br.com.ralronex=DEBUG" })
@ExtendWith(OutputCaptureExtension.class)
class ClientFeignConfigurationTest {

	@EnableAutoConfiguration
	@EnableFeignClients(clients = Client.class)
	@RestController
	static class App {
		@PatchMapping("/items")
		Object patch(@RequestBody Object body) {
			return body;
		}

		/**
		 * Binding all parameters into a Map gives one string per name, so the tests can check
		 * query and form values by key.
		 */
		@RequestMapping("/params")
		Object params(@RequestParam Map<String, String> params) {
			return params;
		}

		@GetMapping("/bytes")
		byte[] bytes() {
			// The -1 checks that a signed byte comes back unchanged.
			return new byte[] { 0, 1, -1 };
		}
	}

	@FeignClient(name = "echo", url = "http://localhost:${local.server.port}", configuration = ClientFeignConfiguration.class)
	interface Client {
		@PatchMapping("/items")
		Map<String, Object> patch(Map<String, Object> body);

		@GetMapping("/params")
		Map<String, String> page(Pageable pageable);

		@GetMapping("/params")
		Map<String, String> sort(Sort sort);

		@GetMapping("/params")
		Map<String, String> day(@RequestParam("day") LocalDate day);

		@PostMapping(value = "/params", consumes = "application/x-www-form-urlencoded")
		Map<String, String> form(Map<String, ?> form);

		@GetMapping("/bytes")
		ResponseEntity<byte[]> download();
	}

	@Autowired
	Client client;

	@Test
	void patch() {
		assertThat(client.patch(Map.of("name", "a"))).containsEntry("name", "a");
	}

	@Test
	void pageable() {
		// PageRequest.of(2, 5) is expected to arrive as page=2 and size=5, and a descending sort
		// on id as sort=id,DESC.
		assertThat(client.page(PageRequest.of(2, 5))).containsEntry("page", "2").containsEntry("size", "5");
		assertThat(client.sort(Sort.by("id").descending())).containsEntry("sort", "id,DESC");
	}

	@Test
	void form() {
		assertThat(client.form(Map.of("name", "ana"))).containsEntry("name", "ana");
	}

	@Test
	void bytes() {
		assertThat(client.download().getBody()).isEqualTo(new byte[] { 0, 1, -1 });
	}

	@Test
	void isoDate() {
		assertThat(client.day(LocalDate.of(2026, 12, 17))).containsEntry("day", "2026-12-17");
	}

	@Test
	void headersLogged(CapturedOutput output) {
		// An empty map is still sent as a JSON body, so the log shows the PATCH line and the
		// Content-Type header.
		client.patch(Map.of());
		assertThat(output.getOut()).contains("---> PATCH http://localhost:", "Content-Type: application/json");
	}
}
