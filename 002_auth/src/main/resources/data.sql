-- The one account to log in with at start: admin / admin (BCrypt hash).
INSERT INTO users (id, name, username, password, email, created_at)
VALUES (NEXT VALUE FOR users_seq, 'Administrator', 'admin', '$2a$10$FX1ucznHeRQkhTQkLA9w3uIAtW7fsGxOnUhNgOgVgZrg14cyLs6BW', 'admin@localhost', CURRENT_TIMESTAMP);
