# Fetch and Play URLs are compared by their last path part.
Fetch:    http://localhost/vt/hello.vxml
Play:     Enter a digit.
Play:     http://localhost/vt/audio/goodbye.wav
